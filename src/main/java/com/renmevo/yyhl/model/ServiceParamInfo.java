/*
 * Bundles the parameters of one service request as strings (type, jsCallBack, amount, userType and
 * payCode), filled either all at once through the five-argument constructor or one at a time
 * through the setters.
 */
package com.renmevo.yyhl.model;

/**
 * 消息参数
 * 
 */
public class ServiceParamInfo {
	private String type;
	private String jsCallBack;
	private String amount;
	private String userType;
	private String payCode;
	
	public ServiceParamInfo(){
	}
	/**
	 * Stores the arguments in the order given with no checks; amount stays a string, so any
	 * parsing is left to whoever reads it.
	 */
	public ServiceParamInfo(String type, String jsCallBack , String amount , String userType, String payCode) {
		this.type = type;
		this.jsCallBack = jsCallBack;
		this.amount = amount;
		this.userType = userType;
		this.payCode = payCode;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getJsCallBack() {
		return jsCallBack;
	}
	public void setJsCallBack(String jsCallBack) {
		this.jsCallBack = jsCallBack;
	}
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	
}
