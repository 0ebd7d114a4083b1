/*
 * Receives the push service's callbacks. A successful bind packs the ids it was given, plus the
 * device's IMEI and type, into a PushEntity and uploads it through PushBiz on a new thread. Each
 * message arrival or notification click sends a bare broadcast with a fixed action, carrying none
 * of the message's text.
 */
package com.pridanor.mt.common.br;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pridanor.mt.common.entity.PushEntity;
import com.pridanor.mt.modules.push.biz.PushBiz;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;

/**
 * 百度云推送的接收者：绑定成功后上传设备信息，收到或点击消息时发出广播（系统消息页面据此刷新）
 */
public class PushMessageBR extends PushMessageReceiver {

	/**
	 * Receivers must register for this exact string to hear of arriving messages.
	 */
	public static final String ACTION_MSG_ARRIVE = "msgArriveAction";

	public static final String ACTION_MSG_CLICK = "msgClickAction";

	@Override
	public void onBind(final Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// A non-zero errorCode means the bind failed; nothing is uploaded and no retry is made
		// here.
		if (errorCode != 0) {
			return;
		}
		final PushEntity entity = new PushEntity();
		entity.appid = appid;
		entity.userId = userId;
		entity.channelId = channelId;
		entity.requestId = requestId;
		entity.deviceId = AppInfoUtil.getIMEI(context);
		entity.type = PushEntity.DeviceType.TYPE_ANDROID;
		// The entity is filled in before the thread starts, so the thread only reads it and the
		// callback returns without waiting for the upload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new PushBiz(context).uploadPushDevice(entity);
			}
		}).start();
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		context.sendBroadcast(new Intent(ACTION_MSG_ARRIVE));
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		context.sendBroadcast(new Intent(ACTION_MSG_CLICK));
	}
}
