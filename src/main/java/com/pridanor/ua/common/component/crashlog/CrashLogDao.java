/*
 * Keeps crash records in one SQLite table and hands them back in the order they were saved. Every
 * public method opens the database through getDB, so the first call from any instance creates the
 * shared helper. addCrashLog inserts a record and then trims the table to the newest maxSize rows.
 * getCrashLogList reads every row by ascending id, and clearCrashLog deletes them all.
 */
package com.pridanor.ua.common.component.crashlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常日志的存取: table t_crashlog in crashlog.db, oldest first.
 */
class CrashLogDao {

	private static final String DATABASE_NAME = "crashlog.db";
	private static final int VERSION = 1;

	private static final String TABLE_NAME = "t_crashlog";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_WHEN = "occurTime";
	private static final String COLUMN_CONTENT = "content";
	private static final String COLUMN_TYPE = "type";

	/**
	 * Static, so every CrashLogDao shares one helper; getDB creates it once under the class lock.
	 */
	private static DBHelper helper;

	/**
	 * 是否有异常日志
	 */
	public boolean hasCrashLog(Context ctx) {
		// Counts the rows, so the answer is true as soon as one record is stored.
		return DatabaseUtils.queryNumEntries(getDB(ctx), TABLE_NAME) > 0;
	}

	/**
	 * 全部异常日志, 按记录先后
	 */
	public CrashLog[] getCrashLogList(Context ctx) {
		List<CrashLog> list = new ArrayList<CrashLog>();
		// Sorting on the AUTOINCREMENT id gives insertion order. The column indexes 0 to 2 read
		// below follow this projection.
		Cursor cursor = getDB(ctx).query(TABLE_NAME,
				new String[] { COLUMN_WHEN, COLUMN_CONTENT, COLUMN_TYPE }, null, null, null, null, COLUMN_ID);
		try {
			while (cursor.moveToNext()) {
				CrashLog log = new CrashLog();
				// A NULL column leaves the field at the value the new CrashLog already had.
				if (!cursor.isNull(0)) {
					log.when = cursor.getLong(0);
				}
				log.content = cursor.getString(1);
				if (!cursor.isNull(2)) {
					log.type = cursor.getInt(2);
				}
				list.add(log);
			}
		} finally {
			// Runs even when reading a row throws, so the cursor is never left open.
			cursor.close();
		}
		return list.toArray(new CrashLog[list.size()]);
	}

	/**
	 * 清空异常日志
	 */
	public void clearCrashLog(Context ctx) {
		getDB(ctx).delete(TABLE_NAME, null, null);
	}

	/**
	 * 保存一条异常日志, 只保留最新的 maxSize 条
	 */
	public void addCrashLog(Context ctx, CrashLog log, int maxSize) {
		SQLiteDatabase db = getDB(ctx);
		ContentValues values = new ContentValues();
		values.put(COLUMN_WHEN, log.when);
		values.put(COLUMN_CONTENT, log.content);
		values.put(COLUMN_TYPE, log.type);
		db.insert(TABLE_NAME, null, values);
		// Deletes every row whose id is not among the maxSize highest. For example, with ids 1 to
		// 4 and maxSize 3, only id 1 goes. A maxSize of 0 empties the table, the new row too,
		// while in SQLite a negative LIMIT means no limit, so nothing is deleted.
		db.delete(TABLE_NAME, COLUMN_ID + " NOT IN (SELECT " + COLUMN_ID + " FROM " + TABLE_NAME
				+ " ORDER BY " + COLUMN_ID + " DESC LIMIT ?)", new String[] { String.valueOf(maxSize) });
	}

	private static synchronized SQLiteDatabase getDB(Context ctx) {
		if (helper == null) {
			// The static helper keeps the application context rather than the caller's, which may
			// be short-lived.
			helper = new DBHelper(ctx.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_WHEN + " INTEGER, "
					+ COLUMN_CONTENT + " TEXT, "
					+ COLUMN_TYPE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
