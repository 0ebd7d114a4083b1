/*
 * Shows short centered toasts through one static Toast that every method shares. toastOnUiThread
 * posts to the activity's UI thread and reuses the shared toast, replacing only its text, while
 * showShortToast cancels any existing toast and builds a new one from the application context.
 */
package com.pridanor.mt.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private ToastUtil() {
	};

	private static Toast toast = null;

	public static void toastOnUiThread(final Activity activity, final String message) {
		final Application application = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built from the Application, so the static field keeps no Activity reference.
				if (toast == null) {
					toast = Toast.makeText(application, message, Toast.LENGTH_SHORT);
				}

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(message);
				toast.show();
			}
		});
	}

	public static void toastOnUiThread(Activity activity, int resId) {
		toastOnUiThread(activity, activity.getString(resId));
	}

	public static void showShortToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			// This path always builds a fresh Toast from the given context's application context,
			// dropping the previous one.
			toast.cancel();
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortToast(Context context, int resId) {
		showShortToast(context, context.getString(resId));
	}

}
