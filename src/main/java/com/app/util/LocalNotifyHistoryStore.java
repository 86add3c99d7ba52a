/*
 * Records which notification ids have been shown on the current calendar day, in a fixed UTC+8
 * zone, so each id is reported as new at most once per day. Ids are stored as keys with the day
 * string as value in a private SharedPreferences file named from the package name. A marker key in
 * the same file holds the day the current set started. checkNotifyIsBeingPopup compares that
 * marker with today and wipes the file when the day has changed. It then records the id, answering
 * true for a first showing and false for a repeat.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 
 * 存储通知的历史记录
 * 
 */
public class LocalNotifyHistoryStore {

	private Context context = null;

	/**
	 * Holds only the suffix; the constructor prefixes the package name, e.g.
	 * "com.example.app.notifys_id".
	 */
	private String notifys_id_xml = ".notifys_id";

	private SharedPreferences sharedPreferences = null;
	/**
	 * The marker lives in the same file as the ids, so clearStore removes it too and it must be
	 * written back afterwards.
	 */
	private final String KEY_CREATE_NOTIFYS_DATE = "notifys_write_date";

	private static LocalNotifyHistoryStore instance = null;

	private Calendar calendar = null;

	/**
	 * Today's marker is written only for a fresh file; an existing marker is kept so that
	 * isOnTheSameDay can detect a day change since the last run.
	 */
	private LocalNotifyHistoryStore(Context context) {

		this.context = context;

		try {
			notifys_id_xml = context.getPackageName() + notifys_id_xml;

			sharedPreferences = context.getSharedPreferences(notifys_id_xml,

			Context.MODE_PRIVATE);

			if (!sharedPreferences.contains(KEY_CREATE_NOTIFYS_DATE)) {
				putCreateNotirysDate();
			}
			Log.i(this.getClass().getName() + " " + "LocalNotifyHistoryStore()", "notifys_id_xml= " + notifys_id_xml);

		} catch (Exception e) {
			Log.e(this.getClass().getName() + " " + "LocalNotifyHistoryStore()", e.getMessage());
		}
	}

	/**
	 * Builds "year-month-day" without zero padding, adding 1 because Calendar.MONTH counts from 0.
	 * Matching is by exact string, so the format must stay unchanged.
	 */
	private String getDateStr() {
		StringBuffer str = new StringBuffer();

		try {
			if (calendar == null)
				calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
			// The kept calendar is set to now on each call, so a store kept past midnight sees the new day.
			calendar.setTimeInMillis(System.currentTimeMillis());

			str.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");

			str.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-");

			str.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

			Log.i(this.getClass().getName() + " " + "getDateStr()", "date str=" + str.toString());

		} catch (Exception e) {
			Log.e(this.getClass().getName() + " " + "getDateStr()", e.getMessage());
		}

		return str.toString().trim();

	}

	/**
	 * The context from the first call is kept; contexts passed to later calls are ignored.
	 */
	public static LocalNotifyHistoryStore getInstance(Context context) {

		if (instance == null)
			instance = new LocalNotifyHistoryStore(context);
		return instance;

	}

	/**
	 * 
	 * 检查通知是否被弹出
	 *
	 * @return boolean false 被弹出过
	 */
	public boolean checkNotifyIsBeingPopup(String id) {

		// The value stays true for a first showing today; an exception makes it false, the same
		// answer as a repeat.
		boolean isOk = true;

		try {
			// On a new day the whole file, marker included, is cleared, and the marker is
			// rewritten before the id so that the next call sees the same day.
			if (!isOnTheSameDay()) {
				clearStore();
				putCreateNotirysDate();
				put(id, getDateStr());
			} else {
				// On the same day, a key that is already present means the id was shown today. The
				// early return still runs the finally log.
				if (sharedPreferences.contains(id))
					return false;
				put(id, getDateStr());
			}

		} catch (Exception e) {

			isOk = false;
			Log.e(this.getClass().getName() + "" + "checkNotifyIsBeingPopup ()", e.getMessage());

		} finally {

			Log.i(this.getClass().getName() + "" + "checkNotifyIsBeingPopup ()", "id= " + id);

		}

		return isOk;

	}

	/**
	 * 
	 * 检查一下存储器内的通知是否与当前日期要一致
	 *
	 * boolean false 不一致
	 */
	private boolean isOnTheSameDay() {

		boolean isOnTheSameDay = false;

		try {
			String create_date = sharedPreferences.getString(KEY_CREATE_NOTIFYS_DATE, null);
			// A missing marker is written now and the result stays false, so the caller clears the
			// store and starts a fresh set.
			if (create_date == null) {
				putCreateNotirysDate();
			} else {
				create_date = create_date.trim();

				if (create_date.equals(getDateStr().trim()))
					isOnTheSameDay = true;
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName() + " " + "isOnTheSameDay()", e.getMessage());
		}

		return isOnTheSameDay;
	}

	private void putCreateNotirysDate() {
		try {
			put(KEY_CREATE_NOTIFYS_DATE, getDateStr());

		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}

	}

	/**
	 * 清空通知存储表
	 */
	private void clearStore() {

		try {
			// commit writes synchronously, so the clear reaches disk before the marker and the id
			// are added back.
			sharedPreferences.edit().clear().commit();
			Log.i(this.getClass().getName(), " sharedPreferences.edit().clear().commit()");

		} catch (Exception e) {
			Log.e(this.getClass().getName() + " " + "clearStore()", e.getMessage());
		}
	}

	/**
	 * 
	 * 通知id 作为key 是否弹出的当前日期 作为 value
	 * 
	 * @param id
	 * @param date
	 */
	private void put(String id, String date) {

		try {
			// Any key is accepted, so an id equal to "notifys_write_date" would overwrite the day
			// marker.
			sharedPreferences.edit().putString(id, date).commit();

			Log.i(this.getClass().getName() + " " + "put()", " id= " + id + " date= " + date);

		} catch (Exception e) {
			Log.e(this.getClass().getName() + " " + "put()", e.getMessage());
		}

	}

}
