/*
 * On any broadcast it receives, opens the DialogoutAct screen. The new-task flag is needed because
 * a receiver's Context is not an Activity.
 */
package com.pridanor.mt.common.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridanor.mt.modules.im.view.dialog.DialogoutAct;

public class IMLogoutBr extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent in = new Intent();
		in.setClass(context, DialogoutAct.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

}
