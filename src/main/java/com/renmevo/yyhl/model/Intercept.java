/*
 * Serializable holder for a URL, a pop flag and a list of users; serializing it also requires each
 * User in listUser to be serializable.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Intercept implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private boolean pop;
	private ArrayList<User> listUser;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPop() {
		return pop;
	}

	public void setPop(boolean pop) {
		this.pop = pop;
	}

	public ArrayList<User> getListUser() {
		return listUser;
	}

	public void setListUser(ArrayList<User> listUser) {
		this.listUser = listUser;
	}
}
