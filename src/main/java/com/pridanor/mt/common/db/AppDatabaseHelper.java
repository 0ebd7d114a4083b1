/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps its schema. The one-argument
 * constructor always asks for version 1 of a fixed file name. onCreate builds the chat record
 * table and the download table. onUpgrade drops every user table it finds and then calls onCreate
 * again, so an upgrade discards all stored rows instead of migrating them.
 */
package com.pridanor.mt.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridanor.mt.common.db.filedownload.FDDBConstants;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the local SQLite file; the chat record table and the file download table are created here.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

	// 打印当前类名
	private static final String TAG = AppDatabaseHelper.class.getSimpleName();

	// 数据库名称
	private static final String DATABASE_NAME = "pridanor_im.db";

	// 初始化版本
	private static final int INIT_VERSION = 1;
	private Context context;

	/**
	 * 构造方法
	 */
	public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
		this.context = context;
	}

	public AppDatabaseHelper(Context context) {

		// The version is fixed at 1 here. onUpgrade runs only when a helper asks for a higher
		// version than the stored file has, for example through the four-argument constructor.
		super(context, DATABASE_NAME, null, INIT_VERSION);
		this.context = context;
	}

	/**
	 * 创建方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "开始创建数据库");
		// 创建会话记录表
		db.execSQL(DBConstants.TableChatRecord.getCreateSQL());
		// Only these two tables are created. The account and user tables described in DBConstants
		// are never created by this helper.
		db.execSQL(FDDBConstants.TableDownload.getCreateSQL());
		LogUtil.i(TAG, "创建数据库完毕");
	}

	/**
	 * 升级处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表
		List<String> tables = new ArrayList<String>();
		// Reads every table name from sqlite_master. SQLite's internal tables and Android's
		// android_metadata table are left out, so they survive the drop below.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			// Closing in finally frees the cursor even if reading a row throws. All names are
			// gathered before any DROP runs, so the schema is never changed while the cursor is
			// open.
			cursor.close();
		}
		for (String table : tables) {
			// The name is wrapped in double quotes and any quote inside it is doubled, so every
			// listed name forms a valid quoted identifier.
			db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
		}
		// 创建数据库
		onCreate(db);
	}

}
