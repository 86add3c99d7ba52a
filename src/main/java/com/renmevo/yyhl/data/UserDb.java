/*
 * Keeps locally saved login accounts in one SQLite table, user_info, with a user name, password
 * and millisecond timestamp per row. Each public operation opens the database through the helper,
 * runs one statement or query, and then closes the helper again. Adding an account, changing a
 * password and deleting an account then copy the closed database file to a backup location on
 * external storage. recoverDB copies the other way, from that backup onto the path the context
 * gives for the database.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.app.util.LogFile;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.xml.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDb extends SQLiteOpenHelper {

	/**
	 * Used both as the database file name and as the name handed to createBackupPath, so renaming
	 * it moves the backup as well as the database.
	 */
	private static String dbName = "user.db";

	public UserDb(Context context) {
		// Schema version 1; onUpgrade does nothing, so raising this number leaves the existing
		// table as it is.
		super(context, dbName, null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The char columns get SQLite text affinity, so time holds the millisecond count as a
		// string and ordering by it compares text, which follows numeric order while every value
		// has the same number of digits.
		String sql = "create table user_info" + "(id integer PRIMARY KEY AUTOINCREMENT, "
				+ "user char, pass char, " + "time char)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 数据新增
	 * @param userName
	 * @param password
	 */
	public void addData(String userName, String password) {
		String timeName = System.currentTimeMillis() + "";
		String sqlStr = "insert into user_info(user, pass, time) values (?,?,?)";
		SQLiteDatabase db = getWritableDatabase();
		// The path is taken before closing, because the backup copy runs after the helper has been
		// closed.
		String dbPath=db.getPath();
		db.execSQL(sqlStr, new Object[] { userName, password, timeName });
		// Closed before the copy so the backup is taken from a file this helper no longer holds
		// open.
		closeDB();	
		LogFile.writeLog(dbPath, true);
		backUpDB(dbPath);
	}

	/**
	 * 更新最新登录时间
	 * @param userName
	 * @param password
	 */
	public void updateUserLoginTime(String userName, String password) {
			String timeName = System.currentTimeMillis() + "";
			// Matches both name and password, so nothing changes when the stored password differs;
			// unlike the other writes, no backup follows.
			String sqlStr="update user_info set time=? where user=? and pass=?";
			SQLiteDatabase db=getWritableDatabase();
			db.execSQL(sqlStr, new Object[] { timeName, userName, password });		
			closeDB();
	}
	
	/**
	 * 用户修改密码，保存数据
	 * @param userName
	 * @param password
	 */
	public void updateUserPassword(String userName, String password) {			
		
			// Matches on the name only, so every row with that name gets the new password; addData
			// does not check for duplicates.
			String sqlStr="update user_info set pass=? where user=?";
			SQLiteDatabase db=getWritableDatabase();
			String dbPath=db.getPath();
			db.execSQL(sqlStr, new Object[] { password, userName });		
			closeDB();
			backUpDB(dbPath);
	}

	/**
	 * 数据删除
	 * @param userName
	 * @param password
	 */
	public void deleteData(String userName, String password) {
		SQLiteDatabase db = getWritableDatabase();
		String dbPath=db.getPath();
		// Removes only rows where both name and password match.
		db.delete("user_info", "user=? and pass=?", new String[] { userName, password });
		closeDB();
		backUpDB(dbPath);
	}

	/**
	 * 判断是否有本地帐号
	 * @param userName
	 * @return
	 */
	public boolean hasUser(String userName) {

		int isHas = 0;
		String sql = "select count(*) from user_info where user=?";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { userName });
		// When no cursor comes back the count stays 0 and the result is false.
		if (cursor != null) {
			cursor.moveToFirst();
			isHas = cursor.getInt(0);
			cursor.close();
			closeDB();
		}
		return isHas == 0 ? false : true;
	}
	
	/**
	 * 获取保存的用户个数
	 * @return
	 */
	public int getUserNumber() {
		int userNum = 0;
		String sql = "select count(*) from user_info";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			userNum = cursor.getInt(0);
			cursor.close();
			closeDB();
		}
		return userNum;
	}

	/**
	 * 获取之前登录成功的用户信息表
	 * @return
	 */
	public List<UserData> getUserInfoList() {
		List<UserData> userList = new ArrayList<UserData>();
		// Newest login first; only name and password are copied into each UserData.
		String sql = "select user,pass from user_info order by time desc";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			UserData data = new UserData();
			data.userName = cursor.getString(0);
			data.password = cursor.getString(1);
			userList.add(data);
		}
		cursor.close();
		closeDB();

		return userList;
	}

	/**
	 * 断开DB连接
	 */
	public void closeDB() {
		// Closes any database this helper has open; the next getReadableDatabase or
		// getWritableDatabase call reopens it.
		close();
	}
	
	/**
	 * 数据库备份
	 * @param dbfilename 
	 */
	private void backUpDB(String dbfilename){
		// Only runs when external storage is mounted; otherwise no backup is made and nothing
		// reports it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			  FileUtils.copyFile(dbfilename, FileUtils.createBackupPath(RenmeVoApplication.getInstance().getContext(), dbName));    
		  } 
	}
	
	/**
	 * 数据库恢复		
	 */
	public void recoverDB(Context context){
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Target is where the context keeps the database named dbName, so the copy replaces
			// the live file with the backup.
			File dbPath= context.getDatabasePath(dbName);    	
			String dbPath_temp=dbPath.toString();
			  FileUtils.copyFile(FileUtils.createBackupPath(RenmeVoApplication.getInstance().getContext(), dbName), dbPath_temp);
			  
		  } 
	}

}
