/*
 * Shows, updates and removes a single ongoing download-progress notification. A lazily created
 * singleton holds the NotificationManager and one Notification.Builder that is reused across
 * progress updates. clearNotifation drops that builder when the progress notification is
 * cancelled, so the next download builds a fresh one.
 */
package com.pridanor.mt.modules.mine.upgrade.biz;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.Notification;

import com.pridanor.mt.R;

public class NotifationUtil {
	/**
	 * A fixed id makes each update replace the same notification instead of stacking new ones.
	 */
	public static final int NOTIFATION_PROGRESS_ID = 35;
	private NotificationManager manager;
	private Notification.Builder builder;
	private static NotifationUtil instance;

	public static NotifationUtil getInstance() {
		if (instance == null) {
			instance = new NotifationUtil();
		}
		return instance;
	}

	private void initNotificationManager(Context mContext) {
		if (manager == null) {
			manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	public void showUpgradeProgressNotifation(Context mContext, int max,
			int progress, String contentInfo) {
		if (manager == null) {
			initNotificationManager(mContext);
		}

		// The icon, title and text are set only when the builder is first made; later calls change
		// only the content info and the progress.
		if (builder == null) {
			builder = new Notification.Builder(mContext);
			Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ic_launcher);
			builder.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
					.setContentInfo(contentInfo == null ? "" : contentInfo)
					.setOngoing(true) 
					.setContentTitle(
							mContext.getResources().getString(
									R.string.app_name))
					.setContentText(
							mContext.getResources().getString(
									R.string.upgrade_download_str));
			builder.setAutoCancel(true);
		}
		builder.setContentInfo(contentInfo == null ? "" : contentInfo);
		// false means a determinate bar showing progress out of max, for example 42 of 100.
		builder.setProgress(max, progress, false);
		manager.notify(NOTIFATION_PROGRESS_ID, builder.build());
	}

	public void clearNotifation(int id) {
		if (manager != null) {
			manager.cancel(id);
		}

		// The builder is reset only for the progress id, so the next showUpgradeProgressNotifation
		// rebuilds it from scratch.
		if (id == NotifationUtil.NOTIFATION_PROGRESS_ID) {
			// 如果是清除这个进度通知，则将builder指向null
			builder = null;
		}
	}

	public void clearAll() {
		if (manager != null) {
			manager.cancelAll();
		}
	}
}
