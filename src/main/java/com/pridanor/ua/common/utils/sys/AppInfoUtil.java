package com.pridanor.ua.common.utils.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.UUID;

/**
 * 应用及设备信息
 */
public class AppInfoUtil {

	private static final String TAG = AppInfoUtil.class.getSimpleName();

	private static final String SP_NAME = "app_info";
	private static final String SP_KEY_DEVICE_ID = "device_id";

	private AppInfoUtil() {
	}

	/**
	 * 设备标识. Since Android 10 an ordinary app may not read the IMEI
	 * (TelephonyManager.getDeviceId throws), so this gives Settings.Secure.ANDROID_ID, or, where
	 * that is empty, a random id made once and kept in the app's preferences.
	 */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		id = sp.getString(SP_KEY_DEVICE_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(SP_KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/**
	 * 应用名称
	 */
	public static String getAppLabel(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * 版本名称 (manifest 的 versionName), 取不到时为 null
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	/**
	 * 版本号 (manifest 的 versionCode), 取不到时为 null
	 */
	@SuppressWarnings("deprecation")
	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : String.valueOf(info.versionCode);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e, e.getMessage());
			return null;
		}
	}
}
