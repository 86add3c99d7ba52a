package com.tencent.connect;

import org.json.JSONObject;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ profile call: answers the stand-in account's nickname and gender.
 */
public class UserInfo {

	public static final String NICKNAME = "QQ用户";
	public static final String GENDER = "女";

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("nickname", NICKNAME).put("gender", GENDER));
		} catch (Exception e) {
			listener.onError(new UiError());
		}
	}
}
