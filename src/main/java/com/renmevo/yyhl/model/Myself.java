/*
 * Serializable name and icon pair; WebActivity emits both inside a nested "myself" object when it
 * builds the welcome JSON.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class Myself implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
