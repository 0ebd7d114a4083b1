/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The SDK's entry:
 * init starts the SDK for an application (logged out, nothing in memory) and keeps its context
 * (where files go); nothing here touches the network.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().reset();
	}

	/**
	 * With auto login the SDK logs the last user in again at start. The stand-in keeps no session
	 * from one run to the next, so there is nobody to log in; the app turns it off in any case.
	 */
	public void setAutoLogin(boolean autoLogin) {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public Context getAppContext() {
		return appContext;
	}
}
