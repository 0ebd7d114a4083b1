package com.pridanor.mt.modules.im.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the chat helper keeps on the device: the chat id and password (in preferences), and the
 * message notification settings that the app provides.
 */
public abstract class HXSDKModel {

	private static final String PREFS_NAME = "hx_sdk_model";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	protected Context context;

	public HXSDKModel(Context ctx) {
		context = ctx;
	}

	public boolean saveHXId(String hxId) {
		return preferences().edit().putString(KEY_HX_ID, hxId).commit();
	}

	public String getHXId() {
		return preferences().getString(KEY_HX_ID, null);
	}

	/** A null password is forgotten. */
	public boolean savePassword(String password) {
		return preferences().edit().putString(KEY_PASSWORD, password).commit();
	}

	/** Whether a new message plays the notification sound. */
	public abstract boolean getSettingMsgSound();

	/** Whether a new message vibrates. */
	public abstract boolean getSettingMsgVibrate();

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
