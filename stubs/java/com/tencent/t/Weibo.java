package com.tencent.t;

import org.json.JSONObject;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for the QQ Weibo profile call: the stand-in account has no Weibo data.
 */
public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void getWeiboInfo(IUiListener listener) {
		listener.onComplete(new JSONObject());
	}
}
