/*
 * Stand-in for the Baidu push SDK (not served by any registry): the base of the app's push
 * receiver. The SDK hands bind results, messages and notification clicks to the receiver that
 * the app declares for ACTION; the stand-in hands bind results and messages through a broadcast to
 * the app's own package, and keeps its user and channel ids in the app's preferences.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

	private static final String METHOD = "method";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(METHOD);
		if ("bind".equals(method)) {
			onBind(context, 0, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
		} else if ("message".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom"));
		}
	}

	static void deliverBind(Context context, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			prefs.edit().putString("userId", userId)
					.putString("channelId", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()))).commit();
		}
		send(context, new Intent(ACTION).putExtra(METHOD, "bind").putExtra("appid", apiKey).putExtra("userId", userId)
				.putExtra("channelId", prefs.getString("channelId", "")).putExtra("requestId", UUID.randomUUID().toString()));
	}

	/** A message from the push cloud reaching the device, as the SDK hands it to the app. */
	public static void deliverMessage(Context context, String message, String customContent) {
		send(context, new Intent(ACTION).putExtra(METHOD, "message").putExtra("message", message)
				.putExtra("custom", customContent));
	}

	private static void send(Context context, Intent intent) {
		if (PushManager.isPushEnabled(context)) {
			context.sendBroadcast(intent.setPackage(context.getPackageName()));
		}
	}
}
