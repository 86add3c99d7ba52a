/*
 * Sends log text to Logcat under one tag and, when the manifest enables it, also to LogFile.
 * getLogger must run first to read both switches; until then both stay false.
 */
package com.app.util;

import android.content.Context;
import android.util.Log;

import com.app.constants.Constants;

/**
 * 日志工具类，由 manifest 的 logFlag、log2file 开关控制
 */
public class LogUtils {

	public static boolean DEBUG = false;
	private static boolean toFile = false;
	private static final String TAG = "yyhl";

	public static void getLogger(Context context) {
		DEBUG = "true".equals(Tools.getMeta(context, Constants.META_LOG_FLAG));
		toFile = "true".equals(Tools.getMeta(context, Constants.META_LOG_FILE));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
		// Only the file copy is gated; Logcat output happens whatever DEBUG holds.
		if (toFile) {
			LogFile.writeLog(msg);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		if (toFile) {
			LogFile.writeLog(tag + " " + msg);
		}
	}

	public static void i(Throwable t) {
		Log.i(TAG, String.valueOf(t), t);
	}
}
