/*
 * On every broadcast it receives, initializes the crash log manager again with the receiver's
 * Context; the intent's contents are never read.
 */
package com.pridanor.mt.common.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridanor.ua.common.component.crashlog.CrashLogManager;

public class NetworkChageBR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络变换添加错误日志
		CrashLogManager.getInstance().init(context);
	}

}
