package com.pridanor.mt.common.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 通知栏与前台 Activity
 */
public class NotificationManagerUtil {

	private NotificationManagerUtil() {
	}

	/**
	 * 清除本应用的所有通知
	 */
	public static void removeAllNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}

	/**
	 * 本应用任务栈顶 Activity 的完整类名; 取不到时为 "". Since Android 5 getRunningTasks
	 * reports only the caller's own tasks, which is all that is asked here.
	 */
	@SuppressWarnings("deprecation")
	public static String getRunningActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName top = tasks.get(0).topActivity;
				if (top != null) {
					return top.getClassName();
				}
			}
		}
		return "";
	}
}
