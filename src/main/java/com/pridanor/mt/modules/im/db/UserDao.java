/*
 * Keeps chat contacts in a SQLite table keyed by user name. The constructor makes sure the table
 * exists, writes share one User-to-column mapping, and reads rebuild Users into a map.
 */
package com.pridanor.mt.modules.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.modules.im.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts of the logged-in user, in a table of the app's database (made on first use).
 */
public class UserDao {

	public static final String TABLE_NAME = "t_hx_user";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private final SQLiteDatabase db;

	public UserDao(Context context) {
		db = DBUtil.getInstance(context).getDB();
		// IF NOT EXISTS lets every construction run this statement without failing once the table
		// is there.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
	}

	/**
	 * 保存好友列表: the list replaces the contacts kept so far.
	 */
	public void saveContactList(List<User> contactList) {
		// Clearing and refilling share one transaction, so an exception partway leaves the old
		// contacts in place; an empty list just empties the table.
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				// replace works on the primary key, so a name listed twice keeps only its last
				// entry.
				db.replace(TABLE_NAME, null, values(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveContact(User user) {
		// Inserts the user or overwrites the row with the same name, leaving other rows alone.
		db.replace(TABLE_NAME, null, values(user));
	}

	/**
	 * 获取好友列表, by user name.
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				// Names are primary keys, so each row gives a distinct map entry.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		return values;
	}
}
