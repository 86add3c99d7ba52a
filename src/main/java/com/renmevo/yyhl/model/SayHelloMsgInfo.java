/*
 * Plain mutable pair of a type string and a message string, with no behaviour of its own.
 */
package com.renmevo.yyhl.model;

public class SayHelloMsgInfo {
	private String type;
	private String msg;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
