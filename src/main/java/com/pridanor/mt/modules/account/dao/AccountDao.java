/*
 * Account access to SQLite under the BaseDao contract. As written, no method touches the database
 * or its argument: query and getEntityFromCursor return null, and insert, update and delete return
 * false.
 */
package com.pridanor.mt.modules.account.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.entity.Account;
import com.pridanor.ua.common.intf.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class AccountDao implements BaseDao<Account> {

	@Override
	public Cursor query(Account obj, SQLiteDatabase db) {
		StringBuilder selectionSb = null;
		List<String> selectionArgsList = null;
		selectionSb = new StringBuilder();
		selectionArgsList = new ArrayList<String>();
		// Callers get null instead of a Cursor, so they must check before reading from it.
		return null;
	}

	@Override
	public boolean insert(Account obj, SQLiteDatabase db) {
		return false;
	}

	@Override
	public boolean update(Account obj, SQLiteDatabase db) {
		return false;
	}

	@Override
	public boolean delete(Account obj, SQLiteDatabase db) {
		return false;
	}

	@Override
	public Account getEntityFromCursor(Cursor cursor) {
		return null;
	}

}
