/*
 * One shared SQLiteOpenHelper for the statistics database, with a usage counter: getDB increments
 * it, and closeDB decrements it and closes the helper when it falls to zero, so each getDB needs a
 * matching closeDB. At version 1, onCreate builds the table, and any later version change runs
 * onUpgrade.
 */
package com.pridanor.ua.common.component.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * 数据统计帮助类:数据库操作
 */
public class StatisticsDBHelper extends SQLiteOpenHelper {

	private static final String TAG = StatisticsDBHelper.class.getSimpleName();

	private static final int VERSION = 1;

	private static final String DATABASE_NAME = "statistics.db";

	private static StatisticsDBHelper instance = null;
	/**
	 * Number of getDB calls not yet matched by closeDB.
	 */
	private static int dbCount = 0;

	private Context context;

	private StatisticsDBHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, VERSION);
		this.context = ctx;
	}

	public synchronized static StatisticsDBHelper getInstance(Context ctx) {
		if (instance == null) {
			// Uses the application context so the singleton does not keep the caller's Activity.
			instance = new StatisticsDBHelper(ctx.getApplicationContext());
		}
		return instance;
	}

	public synchronized static SQLiteDatabase getDB(Context ctx) {
		dbCount++;
		return getInstance(ctx).getWritableDatabase();
	}

	public synchronized static void closeDB(SQLiteDatabase db) {
		if (db != null && instance != null) {
			dbCount--;
			// Resetting to 0 keeps extra closes from driving the count negative and delaying the
			// next close.
			if (dbCount <= 0) {
				instance.close();
				dbCount = 0;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i(TAG, "开始创建数据库");
		db.execSQL(StatisticsDBConstants.TableStatistics.getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, and every unsent statistic is lost.
		db.execSQL("DROP TABLE IF EXISTS " + StatisticsDBConstants.TableStatistics.TABLE_NAME);
		onCreate(db);
	}

}
