/*
 * Null-tolerant string checks and URL parsing; each check returns false for null instead of
 * throwing.
 */
package com.app.util.string;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final Pattern DIGIT = Pattern.compile("^[0-9]+$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否全为数字（手机号）
	 */
	public static boolean patternDigit(String str) {
		return str != null && DIGIT.matcher(str).matches();
	}

	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 取url中的页面名称，如 http://host/a/b.apk?x=1 得到 b.apk
	 */
	public static String getUrlMethod(String url) {
		if (isEmpty(url)) {
			return "";
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		// With no slash the whole path is returned; a trailing slash gives "", since lastIndexOf
		// plus one lands at the end.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
