/*
 * Holds the cmd, code and description strings of a password-change response as plain mutable
 * fields; all three stay null until their setters are called.
 */
package com.renmevo.yyhl.xml.response;

/**
 * 响应的info类
 */
public class EditPasswordResponseInfo {

	private String cmd;
	private String code;
	private String description;

	public EditPasswordResponseInfo() {
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getCmd() {
		return cmd;
	}

}
