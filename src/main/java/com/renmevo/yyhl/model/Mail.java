/*
 * Plain mutable holder for one mail record. WebActivity fills it field by field from a page's
 * JSON, matches it by sender id against stored mails, and turns it back into JSON with the same
 * keys.
 */
package com.renmevo.yyhl.model;

public class Mail {
	private String id;
	private String type;
	/**
	 * Filled with optInt, so a missing or non-numeric "vip" key in the page JSON leaves 0.
	 */
	private int vip;
	/**
	 * Copied from "unread" with optBoolean, which gives false when the key is absent.
	 */
	private boolean unread;
	private int status;
	/**
	 * The key WebActivity uses to choose between updating a stored mail and saving a new one.
	 */
	private String senderId;
	private String senderName;
	private String time;
	private String version;
	private String showMsg;
	private String photoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
