/*
 * Carries the fields of one message as plain strings that are set and read through accessors with
 * no parsing or checks, plus the texts used for a status-bar notification title and ticker.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape
 * and adding or changing fields changes it; every field must stay serializable.
 */
public class MessageInfo implements Serializable{
	public static final String STR_1 = "1";
	public static final String STR_0 = "0";
	private String cmd;
	private String code;
	private String newMessage;
	private String twinkle;
	private String nextGet;
	private String alertType;
	private String description;
	private String pos;
	private String url;

	// 消息
	public static final String STR_NOTIFICATION_TITLE = "消息";
	// 在状态栏显示的提示
	public static final String STR_TICKER_TEXT = "您有新消息";

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}

	public void setTwinkle(String twinkle) {
		this.twinkle = twinkle;
	}

	public void setNextGet(String nextGet) {
		this.nextGet = nextGet;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getCmd() {
		return cmd;
	}

	public String getCode() {
		return code;
	}

	public String getNewMessage() {
		return newMessage;
	}

	public String getTwinkle() {
		return twinkle;
	}

	public String getNextGet() {
		return nextGet;
	}

	public String getAlertType() {
		return alertType;
	}

	public String getDescription() {
		return description;
	}

	public String getPos() {
		return pos;
	}

	public String getUrl() {
		return url;
	}
}
