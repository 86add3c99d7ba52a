package com.tencent.connect.auth;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

/**
 * Stand-in for QQ sign-in: login signs in the one stand-in account at once and completes.
 */
public class QQAuth {

	private boolean sessionValid;
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * Completes at once, unlike the QQ SDK, which shows a sign-in screen first.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		sessionValid = true;
		try {
			listener.onComplete(new JSONObject().put("openid", token.getOpenId()).put("ret", 0));
		} catch (Exception e) {
			listener.onError(new com.tencent.tauth.UiError());
		}
	}

	public QQToken getQQToken() {
		return token;
	}
}
