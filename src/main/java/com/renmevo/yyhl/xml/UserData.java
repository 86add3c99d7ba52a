/*
 * Plain holder for saved login settings and session details; the two flags start at "0" and the
 * rest start empty.
 */
package com.renmevo.yyhl.xml;

public class UserData {

	public String savePass;
	public String autoLogin;
	public String userName;
	public String password;
	public String sessionID;
	public String sex;
	
	public UserData() {
		this.savePass = "0";
		this.autoLogin = "0";
		this.userName = "";
		this.password = "";
		this.sessionID = "";
		this.sex = "";
	}
}
