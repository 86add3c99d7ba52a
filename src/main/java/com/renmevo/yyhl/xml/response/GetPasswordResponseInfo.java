/*
 * Holds one get-password response as plain mutable fields with getters and setters; code starts at
 * "-1", so an instance whose code was never set reads as "-1" rather than null.
 */
package com.renmevo.yyhl.xml.response;

public class GetPasswordResponseInfo {
	private String code = "-1";
	private String number;
	private String content;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
