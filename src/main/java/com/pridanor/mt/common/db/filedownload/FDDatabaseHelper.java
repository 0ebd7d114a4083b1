/*
 * Opens the download database, creating the download table on first use and rebuilding it whenever
 * the version number rises.
 */
package com.pridanor.mt.common.db.filedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridanor.ua.common.utils.log.LogUtil;

class FDDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = FDDatabaseHelper.class.getSimpleName();
	
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every stored
	 * download record.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "file_download.db";
	
	private Context context;

	public FDDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public FDDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "开始创建数据库");
		db.execSQL(FDDBConstants.TableDownload.getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates, so all records are lost and onCreate recreates an empty
		// table.
		db.execSQL("DROP TABLE IF EXISTS " + FDDBConstants.TableDownload.TABLE_NAME);
		onCreate(db);
	}

}
