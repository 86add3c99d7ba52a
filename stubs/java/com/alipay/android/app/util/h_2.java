package com.alipay.android.app.util;

import android.util.Log;

/**
 * Stand-in for the Alipay SDK's log helper.
 */
public class h_2 {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
