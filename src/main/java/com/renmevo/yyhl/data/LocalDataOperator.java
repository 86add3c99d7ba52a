/*
 * Persistent string key-value store in one SQLite table with the key as primary key. One instance
 * per process is built from the application context, and every data method is synchronized on it,
 * so calls from several threads run one at a time.
 */
package com.renmevo.yyhl.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 持久化的键值存储（与 TempCacheOperator 对应，应用重启后仍保留）
 */
public class LocalDataOperator extends SQLiteOpenHelper {

	private static final String TABLE = "local_data";
	private static LocalDataOperator instance = null;

	private LocalDataOperator(Context context) {
		super(context.getApplicationContext(), "local_data.db", null, 1);
	}

	public static synchronized LocalDataOperator getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDataOperator(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key keeps each key unique, which the replace in put relies on.
		db.execSQL("create table " + TABLE + "(key text primary key, value text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 没有该键时返回 ""
	 */
	public synchronized String get(String key) {
		Cursor cursor = getReadableDatabase().rawQuery("select value from " + TABLE + " where key=?", new String[] { key });
		String value = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		// A row holding SQL NULL also reads as "".
		return value == null ? "" : value;
	}

	public synchronized void put(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// CONFLICT_REPLACE makes this an upsert: an existing key's row is replaced.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 在已有的值后追加，键不存在时不做任何事
	 */
	public synchronized void add(String key, String value) {
		// ifnull turns a stored NULL into "" before appending; with no matching row the update
		// changes nothing.
		getWritableDatabase().execSQL("update " + TABLE + " set value=ifnull(value,'')||? where key=?", new Object[] { value, key });
	}

	public synchronized void delete(String key) {
		getWritableDatabase().delete(TABLE, "key=?", new String[] { key });
	}

	public synchronized void closeDB() {
		close();
	}

	/**
	 * 清空全部数据
	 */
	public synchronized void resetDB() {
		// Removes every row but keeps the table, so the store is usable at once.
		getWritableDatabase().delete(TABLE, null, null);
	}
}
