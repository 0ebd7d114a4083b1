/*
 * Stand-in for the Baidu push SDK (not served by any registry). The push cloud can't be had:
 * this keeps the start/stop state and the notification builders, and on startWork hands the bind
 * result to the app's push receiver as the SDK does.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	private static boolean working;
	private static String apiKey;
	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String key) {
		working = true;
		apiKey = key;
		PushMessageReceiver.deliverBind(context, key);
	}

	public static void stopWork(Context context) {
		working = false;
	}

	public static boolean isConnected(Context context) {
		return working;
	}

	public static boolean isPushEnabled(Context context) {
		return working;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** The builder that the app set under the id, or null. */
	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}

	/** The api key of the last startWork. */
	public static String getApiKey() {
		return apiKey;
	}
}
