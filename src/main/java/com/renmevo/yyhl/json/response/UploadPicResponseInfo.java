/*
 * Holds an upload response's code and description for the caller to check.
 */
package com.renmevo.yyhl.json.response;

public class UploadPicResponseInfo {
	/**
	 * Stays "-1" until a code is set.
	 */
	private String code = "-1";
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
