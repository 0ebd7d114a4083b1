/*
 * Opens file_download.db and shares one SQLiteOpenHelper across the download component. getDB and
 * closeDB are meant to be called in pairs. getDB raises a use count and returns the writable
 * database; closeDB lowers the count and closes the helper only when it reaches zero, so one task
 * finishing does not close the database while another is still using it. onCreate builds
 * t_download from FDDBConstants, and onUpgrade drops the table and rebuilds it.
 */
package com.pridanor.ua.common.component.filedownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * SQLiteOpenHelper 输出类
 * 
 */
class FDDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG                  = FDDatabaseHelper.class.getSimpleName();

    private static final int    VERSION              = 1;
    private static final String DATABASE_NAME        = "file_download.db";

    private Context             context              = null;

    private static FDDatabaseHelper instance             = null;

    private static int          dbCount              = 0;

    private FDDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

        this.context = context;
    }

    /**
     * 获取唯一DatabaseHelper实例
     * 
     * @param context
     * @return
     */
    public static synchronized FDDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the static instance does not hold an
            // Activity.
            instance = new FDDatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 获取可写SQLiteDatabase，并对该DatabaseHelper的调用计数加1，需要与closeDB()配对。
     * 
     * @param context
     * @return
     */
    public static synchronized SQLiteDatabase getDB(Context context) {
        // The count changes inside the class lock, so getDB and closeDB calls from several
        // download threads keep it consistent.
        dbCount++;

        return getInstance(context).getWritableDatabase();
    }

    /**
     * 关闭可关闭SQLiteDatabase，并对该DatabaseHelper的调用计数减1，当计数为0时，才会关闭DatabaseHelper，需要与getDB()配对。
     * 
     */
    public static synchronized void closeDB(SQLiteDatabase db) {
        // A null db, or a helper that was never created, leaves the count unchanged.
        if (db != null && instance != null) {
            dbCount--;
            // Resetting to 0 stops extra closeDB calls from driving the count negative; for
            // example, two closes after one getDB leave 0, not -1.
            if (dbCount <= 0) {
                instance.close();
                dbCount = 0;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "开始创建数据库");

        // 执行建表SQL语句
        db.execSQL(FDDBConstants.TableDownload.getCreateSQL()); 
 
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 抛弃所有旧数据，重新创建数据表。
        db.execSQL("DROP TABLE IF EXISTS " + FDDBConstants.TableDownload.TABLE_NAME);

        // Rebuilds the table after the drop above, so every stored download record is lost on a
        // version change.
        onCreate(db);
    }

}
