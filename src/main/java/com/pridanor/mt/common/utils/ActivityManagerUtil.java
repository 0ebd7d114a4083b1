package com.pridanor.mt.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理. Two groups of screens: the ordinary ones (addActivity/closeAllActivity) and the
 * screens of one flow, e.g. the withdrawal steps (addBunkActivity/closeAllBunkActivity). Closing
 * a group finishes its screens and empties it. Use on the main thread.
 */
public class ActivityManagerUtil {

	private static ActivityManagerUtil instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private final List<Activity> bunkActivities = new ArrayList<Activity>();

	private ActivityManagerUtil() {
	}

	public static synchronized ActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addBunkActivity(Activity activity) {
		bunkActivities.add(activity);
	}

	public void closeAllActivity() {
		finishAll(activities);
	}

	public void closeAllBunkActivity() {
		finishAll(bunkActivities);
	}

	private static void finishAll(List<Activity> list) {
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}
}
