/*
 * Wraps a private SharedPreferences file named "Asmack" with typed get and save methods.
 * getInstance builds one shared instance and calls open, which loads the preferences. An instance
 * made with the public constructor stays unloaded until open is called. Until then, each save does
 * nothing and each getter returns a fallback: false for boolean, null for String, and the given
 * default for long and int. Every save and clear uses commit, which writes synchronously.
 */
package com.pridanor.mt.common.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作XML文件类。
 * 
 */
public class XmlDB {
	/* 预存xml名称 */

	private static final String Pref_Name = "Asmack";
	/**
	 * Built once from the first Context passed to getInstance. Contexts passed in later calls are
	 * ignored.
	 */
	private static XmlDB sInstance = null;

	private XmlDB() {
	}

	/**
	 * Null until open runs, and every getter and saver checks it before use.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * One editor field is shared by all the savers, each of which replaces it with a new edit();
	 * clear uses a local editor instead.
	 */
	SharedPreferences.Editor editor;
	private Context context = null;

	public XmlDB(Context context) {
		this.context = context;
	}

	/**
	 * synchronized, so two first calls made at the same time still build and open only one
	 * instance.
	 */
	public synchronized static XmlDB getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new XmlDB(context);
			sInstance.open();
		}

		return sInstance;
	}

	public void open() {
		// MODE_PRIVATE limits the file to this app's own user id.
		sharedPreferences = context.getSharedPreferences(Pref_Name,
				Context.MODE_PRIVATE);
	}

	/**
	 * 返回Boolean值.
	 * 
	 * @param mKey
	 *            要取得的Key
	 * @param mDefValue
	 *            Key的默认值
	 * @return 返回的Value值
	 */
	public boolean getKeyBooleanValue(String mKey, boolean mDefValue) {
		// Starts at false, not mDefValue, so while the preferences are unloaded the result is
		// false even when the default passed in is true.
		boolean mBool = false;
		if (null != sharedPreferences) {
			mBool = sharedPreferences.getBoolean(mKey, mDefValue);
		}
		return mBool;
	}

	/**
	 * 保存Boolean值.
	 * 
	 * @param mKey
	 *            要保存的Key
	 * @param mDefValue
	 *            Key的值
	 */
	public void saveKeyBooleanValue(String mKey, boolean mDefValue) {
		if (null != sharedPreferences) {
			editor = sharedPreferences.edit();
			editor.putBoolean(mKey, mDefValue);
			// commit blocks until the value is written and returns a success flag, which is
			// ignored here.
			editor.commit();
		}
	}

	/**
	 * 保存String字符.
	 * 
	 * @param mKey
	 *            要保存的Key
	 * @param mValue
	 *            Key的值
	 */
	public void saveKeyStringValue(String mKey, final String mValue) {
		if (null != sharedPreferences) {
			editor = sharedPreferences.edit();
			editor.putString(mKey, mValue);
			editor.commit();
		}
	}

	/**
	 * 保存Long值.
	 * 
	 * @param mKey
	 *            要保存的Key
	 * @param mValue
	 *            Key的值
	 */
	public void saveKeyLongValue(String mKey, final long mValue) {
		if (null != sharedPreferences) {
			editor = sharedPreferences.edit();
			editor.putLong(mKey, mValue);
			editor.commit();
		}
	}

	/**
	 * 保存Int值.
	 * 
	 * @param mKey
	 *            要保存的Key
	 * @param mValue
	 *            Key的值
	 */
	public void saveKeyIntValue(String mKey, final int mValue) {
		if (null != sharedPreferences) {
			editor = sharedPreferences.edit();
			editor.putInt(mKey, mValue);
			editor.commit();
		}
	}

	/* 返回String字符 */

	public String getKeyStringValue(String mKey, String mDefValue) {
		// Returns null, not mDefValue, while the preferences are unloaded.
		String mStr = null;
		if (null != sharedPreferences) {
			mStr = sharedPreferences.getString(mKey, mDefValue);
		}

		return mStr;
	}

	/**
	 * 返回Long值.
	 * 
	 * @return 返回的Value值
	 */
	public long getKeyLongValue(String mKey, long mDefValue) {
		// Unlike the boolean and String getters, this returns mDefValue while the preferences are
		// unloaded.
		long mStr = mDefValue;
		if (null != sharedPreferences) {
			mStr = sharedPreferences.getLong(mKey, mDefValue);
		}

		return mStr;
	}

	/**
	 * 返回Int值.
	 * 
	 * @return 返回的Value值
	 */
	public int getKeyIntValue(String mKey, int mDefValue) {
		int mStr = mDefValue;
		if (null != sharedPreferences) {
			mStr = sharedPreferences.getInt(mKey, mDefValue);
		}

		return mStr;
	}

	/**
	 * 清除数据
	 */

	public void clear() {
		if (null != sharedPreferences) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Removes every key in the file, including the login keys listed in XmlDBKey.
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * 数据库Key
	 * 
	 */
	public final static class XmlDBKey {

		/**
		 * Key names for the getters and savers above: the two flags as booleans, and the username
		 * and password as strings.
		 */
		public static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
		public static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
		public static final String PARAM_USERNAME = "username";
		public static final String PARAM_PASSWORD = "password";
	}
}
