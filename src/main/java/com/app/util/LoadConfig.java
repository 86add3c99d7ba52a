/*
 * Keeps the visit-reminder flags in a Properties file in the app's private storage. Callers load
 * the whole set, change keys such as FOUR, SEAVEN or FOURTING, then save the whole set back;
 * saveConfig overwrites the file, and clear deletes it so the next load starts empty.
 */
package com.app.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import android.content.Context;

/**
 * 回访提醒（4、7、14天）是否已提示的标记，"1"为已提示
 */
public class LoadConfig {

	public static final String FOUR = "four";
	public static final String SEAVEN = "seaven";
	public static final String FOURTING = "fourting";
	private static final String FILE_NAME = "user_trace.properties";

	public static Properties loadConfig(Context context) {
		Properties properties = new Properties();
		try {
			// Without the file an empty Properties is returned rather than an error.
			if (Tools.checkFile(context, FILE_NAME)) {
				FileInputStream fis = context.openFileInput(FILE_NAME);
				properties.load(fis);
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static void saveConfig(Context context, Properties properties) {
		try {
			FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			properties.store(fos, "");
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clear(Context context) {
		context.deleteFile(FILE_NAME);
	}
}
