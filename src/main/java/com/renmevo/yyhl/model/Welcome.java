/*
 * Holds welcome data: a Myself object, a list of WelcomeItem entries, a welcome URL, the
 * maxSayHelloCount, minute and msgCount values and a button text, all passed in and out unchanged.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Welcome implements Serializable{

	private Myself myself;

	/**
	 * The fixed serialVersionUID keeps serialized forms compatible while it stays the same; Myself
	 * and WelcomeItem must also be serializable for a Welcome to serialize.
	 */
	private static final long serialVersionUID = 3106238240881085889L;
	private String maxSayHelloCount;
	private String minute;
	private String msgCount;
	private String btnDesc;//底部按钮的文案
	/**
	 * Starts null rather than empty, so readers must check before iterating; the setter keeps the
	 * given list object itself.
	 */
	private ArrayList<WelcomeItem> listWelcome = null;
	private String welcomeUrl = "";
	
	public String getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}
	public String getBtnDesc() {
		return btnDesc;
	}
	public void setBtnDesc(String btnDesc) {
		this.btnDesc = btnDesc;
	}
	public ArrayList<WelcomeItem> getListWelcome() {
		return listWelcome;
	}
	public void setListWelcome(ArrayList<WelcomeItem> listWelcome) {
		this.listWelcome = listWelcome;
	}
	public String getWelcomeUrl() {
		return welcomeUrl;
	}
	public void setWelcomeUrl(String welcomeUrl) {
		this.welcomeUrl = welcomeUrl;
	}
	public Myself getMyself() {
		return myself;
	}
	public void setMyself(Myself myself) {
		this.myself = myself;
	}
	public String getMaxSayHelloCount() {
		return maxSayHelloCount;
	}
	public void setMaxSayHelloCount(String maxSayHelloCount) {
		this.maxSayHelloCount = maxSayHelloCount;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	
	
}
