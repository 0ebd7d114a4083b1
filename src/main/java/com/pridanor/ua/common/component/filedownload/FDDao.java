/*
 * Maps FileDownloadVO objects to and from rows of t_download. Every method takes an already open
 * SQLiteDatabase, so the caller opens and closes it; FDTask does this through
 * FDDatabaseHelper.getDB and closeDB. query builds an OR filter from the VO's id and url.
 * getEntityById and getEntityByUrl wrap query and return the first row or null. insert, update and
 * delete log any exception and report failure through their return value.
 */
package com.pridanor.ua.common.component.filedownload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;

/**
 * t_download表的DAO方法实现类
 * 
 */
class FDDao {
    private static final String TAG = FDDao.class.getSimpleName();

    public Cursor query(FileDownloadVO entity, SQLiteDatabase db) {
        String[] columns = null;
        StringBuilder whereClause = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        // Newest rows come first, so when several rows match, the first one returned has the
        // highest _id.
        String orderBy = BaseColumns._ID + " desc";
        String limit = null;

        if (entity != null) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> l = new ArrayList<String>();

            // Each non-null field adds one "column = ? or " term, and its value is passed as a
            // bound argument instead of being placed in the SQL text.
            if (entity.id != null) {
                sb.append(BaseColumns._ID).append(" = ? or ");
                l.add(entity.id.toString());
            }

            if (entity.url != null) {
                sb.append(FDDBConstants.TableDownload.COLUMN_URL).append(" = ? or ");
                l.add(entity.url);
            }
            
            
            
            // With a null entity, or one with neither id nor url, whereClause stays null and every
            // row is returned.
            if (l.size() > 0) {
                // Removes the trailing four characters " or "; for example, "_id = ? or url = ? or
                // " becomes "_id = ? or url = ?".
                whereClause = sb.delete(sb.length() - 4, sb.length()); // 去掉最后的or
                whereArgs = l.toArray(new String[l.size()]);
            }
        }

        return db.query(FDDBConstants.TableDownload.TABLE_NAME, columns, whereClause == null ? null
                : whereClause.toString(), whereArgs, groupBy, having, orderBy, limit);
    }

    public long insert(FileDownloadVO entity, SQLiteDatabase db) {

        try {
            ContentValues values = new ContentValues();

            // All six columns are written as given, nulls included; SQLite assigns _id through
            // autoincrement.
            values.put(FDDBConstants.TableDownload.COLUMN_FILENAME, entity.filename);
            values.put(FDDBConstants.TableDownload.COLUMN_URL, entity.url);
            values.put(FDDBConstants.TableDownload.COLUMN_DOWLOADEDSIZE, entity.downloadedSize);
            values.put(FDDBConstants.TableDownload.COLUMN_TOTALSIZE, entity.totalSize);
            values.put(FDDBConstants.TableDownload.COLUMN_LOCALPATH, entity.localPath);
            values.put(FDDBConstants.TableDownload.COLUMN_STATUS, entity.status);
            
            
            // db.insert returns the new row id, or -1 on an SQLite error; the catch also yields
            // -1, for example for a null entity.
            long ret = db.insert(FDDBConstants.TableDownload.TABLE_NAME, null, values);
            
            return ret;
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }

        return -1;
    }

    public boolean update(FileDownloadVO entity, SQLiteDatabase db) {

        try {
            String whereClause = null;
            String[] whereArgs = null;

            // Without an id no row is touched and false is returned.
            if (entity.id != null) {
                whereClause = BaseColumns._ID + "=?";
                whereArgs = new String[] { entity.id.toString() };
            } else {        
                return false;
            }

            ContentValues values = new ContentValues();
            
            // Only downloadedSize, totalSize and status are written, and only when non-null; this
            // method never changes filename, url or localPath.
            if (entity.downloadedSize != null) {
                values.put(FDDBConstants.TableDownload.COLUMN_DOWLOADEDSIZE, entity.downloadedSize);
            }
            
            if (entity.totalSize != null) {
                values.put(FDDBConstants.TableDownload.COLUMN_TOTALSIZE, entity.totalSize);
            }
            if (entity.status != null) {
                values.put(FDDBConstants.TableDownload.COLUMN_STATUS, entity.status);
            }

            // The affected-row count is not checked, so true is returned even when no row has this
            // id.
            db.update(FDDBConstants.TableDownload.TABLE_NAME, values, whereClause, whereArgs);

            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }

        return false;
    }

    public boolean delete(FileDownloadVO entity, SQLiteDatabase db) {

        try {
            String whereClause = null;
            String[] whereArgs = null;

            // With a null id, whereClause stays null, and SQLiteDatabase.delete then removes every
            // row in the table.
            if (entity.id != null) {
                whereClause = BaseColumns._ID + "=?";
                whereArgs = new String[] { entity.id.toString() };
            }

            db.delete(FDDBConstants.TableDownload.TABLE_NAME, whereClause, whereArgs);

            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }

        return false;
    }

    /**
     * 将从Cursor中读取到的数据转换为Entity。
     * 
     * @param cursor
     * @return
     */
    public FileDownloadVO getEntityFromCursor(Cursor cursor) {
        FileDownloadVO entity = new FileDownloadVO();

        // Reads by index, which depends on the query returning all columns in create-statement
        // order; _id, the primary key, is read without a null check.
        entity.id = cursor.getLong(0);

        // Columns holding NULL leave the matching VO field as the new VO has it.
        if (!cursor.isNull(1)) {
            entity.filename = cursor.getString(1);
        }
        if (!cursor.isNull(2)) {
            entity.url = cursor.getString(2);
        }
        if (!cursor.isNull(3)) {
            entity.downloadedSize = cursor.getLong(3);
        }
        if (!cursor.isNull(4)) {
            entity.totalSize = cursor.getLong(4);
        }
        if (!cursor.isNull(5)) {
            entity.localPath = cursor.getString(5);
        }
        if (!cursor.isNull(6)) {
            entity.status = cursor.getInt(6);
        }
        
        

        return entity;
    }

    /**
     * 根据id从SQLite中读取数据，外部调用方法。
     * 
     * @param id
     * @param db
     * @return
     */
    public FileDownloadVO getEntityById(long id, SQLiteDatabase db) {
        FileDownloadVO result = null;
        Cursor cursor = null;

        FileDownloadVO params = new FileDownloadVO();
        params.id = id;

        // Only id is set on params, so the filter is "_id = ?" and matches at most one row.
        cursor = query(params, db);
        if (cursor.moveToFirst()) {
            result = getEntityFromCursor(cursor);
        }
        // The values have already been copied into the VO, so the cursor can be closed before
        // returning.
        cursor.close();

        return result;
    }
    
    /**
     * 根据url从SQLite中读取数据，外部调用方法。
     * 
     * @param url
     * @param db
     * @return
     */
    public FileDownloadVO getEntityByUrl(String url, SQLiteDatabase db) {
        FileDownloadVO result = null;
        Cursor cursor = null;

        FileDownloadVO params = new FileDownloadVO();
        params.url = url;

        // When several rows share the URL, the descending _id sort makes this return the most
        // recently inserted one.
        cursor = query(params, db);
        if (cursor.moveToFirst()) {
            result = getEntityFromCursor(cursor);
        }
        cursor.close();

        return result;
    }

}
