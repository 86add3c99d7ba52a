/*
 * Date checks on text in the yyyy-MM-dd HH:mm:ss form, plus day arithmetic. Each call builds its
 * own SimpleDateFormat, since that class is not thread-safe, and text that fails to parse becomes
 * null and makes the checks return false.
 */
package com.app.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final Locale MYLOCALE = Locale.ENGLISH;
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String dateTime) {
		try {
			return new SimpleDateFormat(DATE_TIME, MYLOCALE).parse(dateTime);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 是否为今天，dateTime格式 yyyy-MM-dd HH:mm:ss
	 */
	public static boolean isToday(String dateTime) {
		Date date = parse(dateTime);
		// Compares calendar days in the device's default time zone, not a 24-hour window.
		return date != null && new SimpleDateFormat("yyyyMMdd", MYLOCALE).format(date)
				.equals(new SimpleDateFormat("yyyyMMdd", MYLOCALE).format(new Date()));
	}

	public static String getNowDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, MYLOCALE).format(new Date());
	}

	/**
	 * 距上次时间是否还不到 minutes 分钟
	 */
	public static boolean isTimeMatch(String lastTime, String minutes) {
		Date last = parse(lastTime);
		if (last == null) {
			return false;
		}
		try {
			// With minutes "30" the limit is 30 * 60 * 1000 = 1,800,000 ms; non-numeric minutes
			// give false, and a last time in the future gives a negative gap and so true.
			return System.currentTimeMillis() - last.getTime() < Long.parseLong(minutes.trim()) * 60 * 1000;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * now 在 start 开始的 days 天之内返回0，之前返回-1，之后返回1
	 */
	public static int compareDate(Date start, int days, Date now) {
		if (now.before(start)) {
			return -1;
		}
		// The window is half-open: with days 7, a now exactly seven days after start gives 1.
		return now.before(addDate(start, days)) ? 0 : 1;
	}

	public static Date addDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}
}
