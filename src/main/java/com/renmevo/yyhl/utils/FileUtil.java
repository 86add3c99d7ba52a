/*
 * Stores the session's welcome and intercept objects as serialized files in the app files
 * directory, and reads them back when the session lacks them. Each object has a save, a read and a
 * delete, all keyed by one fixed file name.
 */
package com.renmevo.yyhl.utils;

import android.content.Context;

import com.app.util.cache.FileCacheUtils;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Welcome;

/**
 * 会话中 welcome、intercept 的文件缓存，会话中没有时从这里恢复
 */
public class FileUtil {

	private static final String WELCOME_FILE = "welcome.obj";
	private static final String INTERCEPT_FILE = "intercept.obj";

	public static void saveWelcome(Context context, Welcome welcome) {
		FileCacheUtils.writeObject(FileUtils.getAppFilesDir(context), WELCOME_FILE, welcome);
	}

	public static Welcome getWelcome(Context context) {
		// The cast assumes the file holds a Welcome written by saveWelcome.
		return (Welcome) FileCacheUtils.readObject(FileUtils.getAppFilesDir(context), WELCOME_FILE);
	}

	public static void clearWelcome(Context context) {
		// Context.deleteFile removes the named file from the app's private files directory.
		context.deleteFile(WELCOME_FILE);
	}

	public static void saveIntercept(Context context, Intercept intercept) {
		FileCacheUtils.writeObject(FileUtils.getAppFilesDir(context), INTERCEPT_FILE, intercept);
	}

	public static Intercept getIntercept(Context context) {
		return (Intercept) FileCacheUtils.readObject(FileUtils.getAppFilesDir(context), INTERCEPT_FILE);
	}

	public static void clearIntercept(Context context) {
		context.deleteFile(INTERCEPT_FILE);
	}
}
