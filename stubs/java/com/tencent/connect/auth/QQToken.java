package com.tencent.connect.auth;

/**
 * Stand-in for the QQ sign-in SDK's token: it belongs to the one stand-in account.
 */
public class QQToken {

	public static final String STAND_IN_OPENID = "0123456789ABCDEF0123456789ABCDEF";

	public String getOpenId() {
		return STAND_IN_OPENID;
	}
}
