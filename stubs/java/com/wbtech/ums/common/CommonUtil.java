package com.wbtech.ums.common;

import android.util.Log;

/**
 * Missing part of the analytics SDK: its log helper.
 */
public class CommonUtil {

	public static void printLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
