/*
 * Reads and writes rows of the download table through a given SQLiteDatabase, mapping them to and
 * from FileDownloadVO. query builds its selection from whichever of id and path are set, and
 * getEntityById reads the first row it returns for an id. insert, update and delete catch any
 * exception, hand it to LogUtil.e and report failure through their return value instead of
 * throwing.
 */
package com.pridanor.mt.common.db.filedownload;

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

	/**
	 * A null entity selects every row; otherwise rows whose id or path matches, newest first.
	 */
	public Cursor query(FileDownloadVO entity, SQLiteDatabase db) {
		// Both stay null when no filter applies, and db.query then returns the whole table.
		String whereClause = null;
		String[] whereArgs = null;

		if (entity != null) {
			StringBuilder sb = new StringBuilder();
			ArrayList<String> l = new ArrayList<String>();
			if (entity.id != null) {
				sb.append(BaseColumns._ID).append(" = ? or ");
				l.add(entity.id.toString());
			}
			if (entity.path != null) {
				sb.append(FDDBConstants.TableDownload.COLUMN_PATH).append(" = ? or ");
				l.add(entity.path);
			}
			if (l.size() > 0) {
				// 去掉最后的or
				whereClause = sb.substring(0, sb.length() - 4);
				whereArgs = l.toArray(new String[l.size()]);
			}
		}

		return db.query(FDDBConstants.TableDownload.TABLE_NAME, null, whereClause, whereArgs, null, null,
				BaseColumns._ID + " desc");
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(FileDownloadVO entity, SQLiteDatabase db) {
		try {
			ContentValues values = new ContentValues();
			// entity.id is not written, so SQLite assigns the row id that insert returns.
			values.put(FDDBConstants.TableDownload.COLUMN_FILENAME, entity.filename);
			values.put(FDDBConstants.TableDownload.COLUMN_PATH, entity.path);
			values.put(FDDBConstants.TableDownload.COLUMN_DOWLOADEDSIZE, entity.downloadedSize);
			values.put(FDDBConstants.TableDownload.COLUMN_TOTALSIZE, entity.totalSize);
			values.put(FDDBConstants.TableDownload.COLUMN_LOCALPATH, entity.localPath);
			values.put(FDDBConstants.TableDownload.COLUMN_STATUS, entity.status);
			return db.insert(FDDBConstants.TableDownload.TABLE_NAME, null, values);
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		return -1;
	}

	/**
	 * Writes the sizes and the status of the row with entity.id; the other columns never change.
	 */
	public boolean update(FileDownloadVO entity, SQLiteDatabase db) {
		if (entity.id == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			// Only set fields go into the values, so a null leaves the stored column as it was.
			if (entity.downloadedSize != null) {
				values.put(FDDBConstants.TableDownload.COLUMN_DOWLOADEDSIZE, entity.downloadedSize);
			}
			if (entity.totalSize != null) {
				values.put(FDDBConstants.TableDownload.COLUMN_TOTALSIZE, entity.totalSize);
			}
			if (entity.status != null) {
				values.put(FDDBConstants.TableDownload.COLUMN_STATUS, entity.status);
			}
			// True means the statement ran without an exception; how many rows matched is not
			// looked at.
			db.update(FDDBConstants.TableDownload.TABLE_NAME, values, BaseColumns._ID + "=?",
					new String[] { entity.id.toString() });
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		return false;
	}

	public boolean delete(FileDownloadVO entity, SQLiteDatabase db) {
		if (entity.id == null) {
			return false;
		}
		try {
			// As in update, true only means no exception was thrown, whatever the number of rows
			// deleted.
			db.delete(FDDBConstants.TableDownload.TABLE_NAME, BaseColumns._ID + "=?",
					new String[] { entity.id.toString() });
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		return false;
	}

	/**
	 * 将Cursor当前行转换为Entity
	 */
	public FileDownloadVO getEntityFromCursor(Cursor c) {
		FileDownloadVO entity = new FileDownloadVO();
		// Reads the cursor's current row, so the caller must have moved it onto one. Only the id
		// is read unconditionally; other fields are set only when their column is not NULL.
		entity.id = c.getLong(c.getColumnIndex(BaseColumns._ID));
		int index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_FILENAME);
		if (!c.isNull(index)) {
			entity.filename = c.getString(index);
		}
		index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_PATH);
		if (!c.isNull(index)) {
			entity.path = c.getString(index);
		}
		index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_DOWLOADEDSIZE);
		if (!c.isNull(index)) {
			entity.downloadedSize = c.getLong(index);
		}
		index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_TOTALSIZE);
		if (!c.isNull(index)) {
			entity.totalSize = c.getLong(index);
		}
		index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_LOCALPATH);
		if (!c.isNull(index)) {
			entity.localPath = c.getString(index);
		}
		index = c.getColumnIndex(FDDBConstants.TableDownload.COLUMN_STATUS);
		if (!c.isNull(index)) {
			entity.status = c.getInt(index);
		}
		return entity;
	}

	/**
	 * 根据id读取，没有时返回null
	 */
	public FileDownloadVO getEntityById(long id, SQLiteDatabase db) {
		FileDownloadVO result = null;
		FileDownloadVO params = new FileDownloadVO();
		params.id = id;
		Cursor cursor = query(params, db);
		// With rows ordered by id descending, the first row is the one returned; the cursor is
		// closed before returning either way.
		if (cursor.moveToFirst()) {
			result = getEntityFromCursor(cursor);
		}
		cursor.close();
		return result;
	}
}
