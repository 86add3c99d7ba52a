/*
 * Runs count and single-column select queries against a SQLiteDatabase, building the SQL by
 * formatting table names and where-clauses into strings. The count methods share doGetCount, which
 * reads the one value of a count(*) row. getList uses doGetList, which collects the first column
 * of every row. isExsit is the one method that binds its value as a query argument, and each
 * method closes the cursor it opens.
 */
package com.app.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DbUtils {
    /**
     * Locale for String.format, fixed to English so the formatted SQL does not depend on the
     * device locale.
     */
    public final static Locale MYLOCAL = Locale.ENGLISH;

    /**
     * 获取该表全部 Count 的
     * @param db SQLiteDatabase
     * @param table 表名
     * @return count
     */
    public static long getTotal(SQLiteDatabase db, String table){
        String sql = "select count(*) from " + table;
        return doGetCount(db,sql);
    }

    /**
     * 获取该表当前条件的 Count 的
     * @param db SQLiteDatabase
     * @param table 表名
     * @param strWhere 查询条件
     * @return count
     */
    public static long getCountByWhere(SQLiteDatabase db, String table, String strWhere){
        // strWhere goes in as-is after "where": for table "user" and strWhere "age>18" the SQL is
        // "select count(*) from user where age>18".
        String sql = String.format(MYLOCAL, "select count(*) from %s where %s",  table, strWhere);

        return doGetCount(db, sql);
    }

    private static long doGetCount(SQLiteDatabase db, String sql){
        Cursor cursor = db.rawQuery(sql, null);
        // A count(*) query without group by yields exactly one row, so the last row is also the
        // first and column 0 holds the count.
        cursor.moveToLast();
        long total = cursor.getLong(0);
        cursor.close();
        return total;
    }

    /**
     * 判断键值是否存在
     */
    public static boolean isExsit(SQLiteDatabase db, String table, String key, String value){
        int count = 0;
        Cursor cursor = null;

        // Only the column name is formatted in; for key "name" the SQL is "... where name=?" and
        // value is passed as the bound argument.
        String sql = String.format(MYLOCAL, "select count(*) from %s where %s=?", table, key);
        cursor = db.rawQuery(sql, new String[]{value});

        if(cursor != null){
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }

        // Any nonzero count, including several rows with the same value, means the value exists.
        return count == 0 ? false : true;
    }

    public static List<String> getList(SQLiteDatabase db, String row, String table, String strWhere){
        String sql = String.format(MYLOCAL, "select %s from %s where %s", row, table, strWhere);
        return doGetList(db,sql);
    }

    private static List<String> doGetList(SQLiteDatabase db, String sql) {
        List<String> ids = new ArrayList<String>();

        Cursor cursor = db.rawQuery(sql, null);
        // Reads column 0 of each row in result order; an empty result gives an empty list, not
        // null.
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }
}
