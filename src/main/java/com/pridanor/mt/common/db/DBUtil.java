/*
 * Keeps one shared writable database in static fields. getInstance records a Context, getDB opens
 * the database lazily through AppDatabaseHelper under a class lock, and closeDB closes it and
 * clears the fields so the next getDB opens it again.
 */
package com.pridanor.mt.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.ua.common.utils.log.LogUtil;

public class DBUtil {

	// 打印当前类名
	private static final String TAG = "DBUtil";

	private static SQLiteDatabase db = null;
	private static AppDatabaseHelper dbHelper = null;
	private static DBUtil dbUtil;

	private static Context ctx;

	private DBUtil(Context ctx) {
		DBUtil.ctx = ctx;
	}

	/**
	 * While no database is open, every call builds a new instance and replaces the stored Context
	 * with the one passed in. Once db is open, the existing instance and Context are kept.
	 */
	public static DBUtil getInstance(Context context) {
		if (dbUtil == null) {
			dbUtil = new DBUtil(context);
		}
		if(db == null)
		{
			dbUtil =new DBUtil(context);
		}
		if (ctx == null) {
			dbUtil = new DBUtil(context);
		}
		return dbUtil;
	}

	public SQLiteDatabase getDB() {

		// Locking on the class lets two threads making a first call at the same time still open
		// just one database.
		synchronized (DBUtil.class) {
			if (db == null) {
				dbHelper = new AppDatabaseHelper(ctx);
				db = dbHelper.getWritableDatabase();
				LogUtil.i(TAG, "数据库打开完毕");
			}
			return db;
		}
	}

	public static void closeDB() {
		// 如果数据库不为空，则进行操作
		if (db != null && db.isOpen()) {
			// 关闭数据库连接
			db.close();
			LogUtil.i(TAG, "数据库关闭完毕");
		}

		// The fields are cleared even when db was already closed, so the next getDB builds a fresh
		// helper from the stored Context.
		db = null;
		dbHelper = null;
	}

}
