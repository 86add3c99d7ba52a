/*
 * Serializable entry of the welcome list: an id, an icon and whether a greeting was already sent
 * to that id.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class WelcomeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String icon;
	/**
	 * WebActivity.onSayHello sets this for the matching id and then writes the whole welcome back
	 * to the file cache.
	 */
	private boolean sayHello;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isSayHello() {
		return sayHello;
	}

	public void setSayHello(boolean sayHello) {
		this.sayHello = sayHello;
	}
}
