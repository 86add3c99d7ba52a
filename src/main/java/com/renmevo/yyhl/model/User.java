/*
 * Serializable profile record whose fields are all strings except a download flag. WebActivity
 * copies the string fields into the intercept JSON, and ImageFileCache sets the flag.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String icon;
	private String name;
	/**
	 * Height, age and income are kept as strings and reach the page JSON without any parsing.
	 */
	private String height;
	private String age;
	private String income;
	private String hobby;
	/**
	 * False until DownloadImageTask.onPostExecute sets it to true, after a download that was given
	 * this user returns data.
	 */
	private boolean downloadOk;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public boolean isDownloadOk() {
		return downloadOk;
	}

	public void setDownloadOk(boolean downloadOk) {
		this.downloadOk = downloadOk;
	}
}
