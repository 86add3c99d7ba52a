package com.wbtech.ums.objects;

/**
 * Missing part of the analytics SDK: the stats server's answer; code 0 means it took the data.
 */
public class MyMessage {
	private int code = -1;
	private String des;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public boolean isVerified() {
		return code == 0;
	}
}
