/*
 * Contract for storing one entity type in SQLite: insert, update and delete report success as a
 * boolean, query returns a Cursor, and getEntityFromCursor turns a Cursor back into an entity; the
 * caller supplies the SQLiteDatabase each time.
 */
package com.pridanor.ua.common.intf.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.ua.common.entity.Entity;

public interface BaseDao<E extends Entity> {
	
	/**
	 * @Description:添加实体
	 * @return boolean
	 */
	public boolean insert(E e, SQLiteDatabase db);
	
	/**
	 * @Description:更新实体
	 * @return boolean
	 */
	public boolean update(E e, SQLiteDatabase db);
	
	/**
	 * @Description:删除实体 
	 * @return boolean
	 */
	public boolean delete(E e, SQLiteDatabase db);
	
	/**
	 * @Description:查询实体列表
	 * @return Cursor
	 */
	public Cursor query(E e, SQLiteDatabase db);
	
	public E getEntityFromCursor(Cursor cursor);
}
