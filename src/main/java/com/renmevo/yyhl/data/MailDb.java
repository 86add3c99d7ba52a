/*
 * Stores mail summaries in a SQLite table and reads them back newest first. Writes either insert
 * rows in one transaction or update rows matched by sender or mail id; every read goes through
 * query, which maps each cursor row to a Mail, while toValues does the reverse. Every public
 * method is synchronized on the single instance, so threads take turns.
 */
package com.renmevo.yyhl.data;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.util.db.DbUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.Mail;

/**
 * 信件数据库，每个发信人一行
 */
public class MailDb extends SQLiteOpenHelper {

	private static final String TABLE = "mail_info";
	/** 已读状态 */
	public static final int STATUS_READ = 4;
	/** 全部类型 */
	public static final int FLAG_ALL = 3;
	private static MailDb instance = null;

	private MailDb(Context context) {
		// Receives the application instance from getMailOperater, so the helper holds no Activity.
		super(context, "mail.db", null, 1);
	}

	public static synchronized MailDb getMailOperater() {
		if (instance == null) {
			instance = new MailDb(RenmeVoApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id breaks ties between rows with the same time; id is the mail's own id, the column
		// mailRead matches on.
		db.execSQL("create table " + TABLE + "(_id integer PRIMARY KEY AUTOINCREMENT, id text, type text, vip integer, "
				+ "unread integer, status integer, senderId text, senderName text, time text, version text, "
				+ "showMsg text, photoUrl text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 未读信件数，flag 为 3 时计全部类型，否则只计该类型
	 */
	public synchronized int getUnreadMailsNumber(int flag) {
		if (flag == FLAG_ALL) {
			// Counting all types goes through DbUtils; a single type is matched as text against
			// the type column, e.g. flag 1 counts unread rows whose type is "1".
			return (int) DbUtils.getCountByWhere(getReadableDatabase(), TABLE, "unread=1");
		}
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "unread=1 and type=?",
				new String[] { String.valueOf(flag) });
	}

	public synchronized boolean checkMail(String senderId) {
		return DbUtils.isExsit(getReadableDatabase(), TABLE, "senderId", senderId);
	}

	public synchronized void updateMail(String senderId, Mail mail) {
		// Rewrites every column of each row with this sender, including id and unread.
		getWritableDatabase().update(TABLE, toValues(mail), "senderId=?", new String[] { senderId });
	}

	public synchronized void saveMailList(List<Mail> mails) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction makes the batch all-or-nothing: an exception skips
		// setTransactionSuccessful, so endTransaction rolls every insert back. Rows are inserted
		// without checking for an existing sender.
		db.beginTransaction();
		try {
			for (Mail mail : mails) {
				db.insert(TABLE, null, toValues(mail));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 标为已读
	 */
	public synchronized void mailRead(String id) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		values.put("status", STATUS_READ);
		// Matches the id column, not _id, so every row with that id is marked.
		getWritableDatabase().update(TABLE, values, "id=?", new String[] { id });
	}

	public synchronized void deleteBySenderId(String senderId) {
		getWritableDatabase().delete(TABLE, "senderId=?", new String[] { senderId });
	}

	/**
	 * 按时间倒序分页，pageNo 从1开始
	 */
	public synchronized ArrayList<Mail> getMailList(int pageNo, int pageSize) {
		// Builds SQLite's "offset,count" limit: page 3 of 20 gives "40,20"; page 0 or below is
		// treated as page 1.
		return query(null, null, String.valueOf(Math.max(pageNo - 1, 0) * pageSize) + "," + pageSize);
	}

	/**
	 * 最新一封信的id，没有时返回 ""
	 */
	public synchronized String getLastId() {
		ArrayList<Mail> mails = query(null, null, "1");
		// Newest by time text, then by insertion order for equal times.
		return mails.isEmpty() ? "" : mails.get(0).getId();
	}

	/**
	 * 最新一封未读信件，没有时返回 null
	 */
	public synchronized Mail getNextUnreadMail() {
		ArrayList<Mail> mails = query("unread=1", null, "1");
		return mails.isEmpty() ? null : mails.get(0);
	}

	private ArrayList<Mail> query(String where, String[] args, String limit) {
		ArrayList<Mail> mails = new ArrayList<Mail>();
		// time is text, so ordering is by string comparison, which follows chronological order
		// only for fixed-width times.
		Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "time desc, _id desc", limit);
		while (c.moveToNext()) {
			Mail mail = new Mail();
			mail.setId(c.getString(c.getColumnIndex("id")));
			mail.setType(c.getString(c.getColumnIndex("type")));
			mail.setVip(c.getInt(c.getColumnIndex("vip")));
			// Only the value 1 reads as unread, mirroring toValues.
			mail.setUnread(c.getInt(c.getColumnIndex("unread")) == 1);
			mail.setStatus(c.getInt(c.getColumnIndex("status")));
			mail.setSenderId(c.getString(c.getColumnIndex("senderId")));
			mail.setSenderName(c.getString(c.getColumnIndex("senderName")));
			mail.setTime(c.getString(c.getColumnIndex("time")));
			mail.setVersion(c.getString(c.getColumnIndex("version")));
			mail.setShowMsg(c.getString(c.getColumnIndex("showMsg")));
			mail.setPhotoUrl(c.getString(c.getColumnIndex("photoUrl")));
			mails.add(mail);
		}
		c.close();
		return mails;
	}

	private static ContentValues toValues(Mail mail) {
		ContentValues values = new ContentValues();
		values.put("id", mail.getId());
		values.put("type", mail.getType());
		values.put("vip", mail.getVip());
		values.put("unread", mail.isUnread() ? 1 : 0);
		values.put("status", mail.getStatus());
		values.put("senderId", mail.getSenderId());
		values.put("senderName", mail.getSenderName());
		values.put("time", mail.getTime());
		values.put("version", mail.getVersion());
		values.put("showMsg", mail.getShowMsg());
		values.put("photoUrl", mail.getPhotoUrl());
		return values;
	}
}
