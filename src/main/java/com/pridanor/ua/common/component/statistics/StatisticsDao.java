/*
 * Reads and writes rows of the t_statistics SQLite table for Statistics records. query builds an
 * OR-joined filter from whichever of id and type are set, plus an optional page window, and
 * returns a cursor ordered by _id. getEntityFromCursor then turns each cursor row into a
 * Statistics by column position. insert and delete catch any exception, log it and report false,
 * while update does nothing and returns false.
 */
package com.pridanor.ua.common.component.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.ua.common.intf.dao.BaseDao;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;

class StatisticsDao implements BaseDao<Statistics> {
  private static final String TAG = StatisticsDao.class.getSimpleName();

  @Override
  public Cursor query(Statistics param, SQLiteDatabase db) {
    // Null selection, args and limit make SQLiteDatabase.query match every row and return all of
    // them.
    String selection = null;
    String[] selectionArgs = null;
    String limit = null;
    String or = " or ";
    StringBuilder selectionSB = new StringBuilder();
    ArrayList<String> selectionArgsAL = new ArrayList<String>();
    if (param.id != null) {
      // Each condition is followed by " or ", so a row matches if any given field matches; the
      // final separator is removed below.
      selectionSB.append("_id").append(" = ?").append(or);
      selectionArgsAL.add(param.id.toString());
    }

    if (param.type != null) {
      selectionSB.append("type").append(" = ?").append(or);
      selectionArgsAL.add(param.type.toString());
    }

    if (selectionArgsAL.size() > 0) {
      // Strips the trailing separator: with id 5 and type 2 the selection becomes "_id = ? or type
      // = ?" with args ["5", "2"].
      selection = selectionSB.delete(selectionSB.length() - or.length(), selectionSB.length())
                             .toString();
      selectionArgs = selectionArgsAL.toArray(new String[selectionArgsAL.size()]);
    }

    if (param.curPage != null && param.pageSize != null) {
      StringBuilder limitSB = new StringBuilder();
      // SQLite reads "offset,count", so curPage 3 with pageSize 20 gives "40,20", which is rows 41
      // to 60 by _id.
      limitSB.append((param.curPage.intValue() - 1) * param.pageSize.intValue());
      limitSB.append(",").append(param.pageSize);
      limit = limitSB.toString();
    }

    // A null column list returns every table column, and getEntityFromCursor reads them by
    // position, so it depends on the table's column order.
    return db.query(
        "t_statistics", null, selection, selectionArgs, null, null, "_id", limit);
  }

  @Override
  public boolean insert(Statistics param, SQLiteDatabase db) {
    // The result turns false only when an exception is thrown while building or inserting the row.
    boolean result = true;
    // 1:插入数据记录
    try {
      ContentValues values = new ContentValues();
      values.put("identifier", param.identifier);
      values.put("type", param.type);
      values.put("occurTime", param.occurTime);
      values.put("eventId", param.eventId);
      values.put("label", param.label);
      values.put("flag", param.flag);
      values.put("vals", param.vals);
      values.put("eventDuration", param.eventDuration);
      values.put("pageName", param.pageName);
      db.insert("t_statistics", null, values);
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
      result = false;
    }
    return result;
  }

  @Override
  public boolean update(Statistics param, SQLiteDatabase db) {
    return false;
  }

  @Override
  public boolean delete(Statistics param, SQLiteDatabase db) {
    boolean result = true;
    String where = null;
    String[] whereArgs = null;
    // 1:从表中删除记录
    try {
      // Removes every row whose _id is at or below param.id; with no id, the null where clause
      // deletes all rows of the table.
      if (param.id != null) {
        where = "_id" + "<= ?";
        whereArgs = new String[] { param.id.toString() };
      }
      db.delete("t_statistics", where, whereArgs);
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
      result = false;
    }
    return result;
  }

  @Override
  public Statistics getEntityFromCursor(Cursor cursor) {
    Statistics vo = new Statistics();
    // Column 0 is read without a null check; the other columns are copied only when non-null, so
    // Statistics keeps its defaults for null columns.
    vo.id = cursor.getString(0);
    if (!cursor.isNull(1)) {
      vo.identifier = cursor.getString(1);
    }
    if (!cursor.isNull(2)) {
      vo.type = cursor.getInt(2);
    }
    if (!cursor.isNull(3)) {
      vo.occurTime = cursor.getLong(3);
    }
    if (!cursor.isNull(4)) {
      vo.eventId = cursor.getString(4);
    }
    if (!cursor.isNull(5)) {
      vo.label = cursor.getString(5);
    }
    if (!cursor.isNull(6)) {
      vo.flag = cursor.getString(6);
    }
    if (!cursor.isNull(7)) {
      vo.vals = cursor.getString(7);
    }
    if (!cursor.isNull(8)) {
      vo.eventDuration = cursor.getLong(8);
    }
    if (!cursor.isNull(9)) {
      vo.pageName = cursor.getString(9);
    }
    return vo;
  }

}
