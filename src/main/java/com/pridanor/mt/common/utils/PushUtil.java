/*
 * Reads a string meta-data value from this app's manifest application element through
 * PackageManager. It returns null for null arguments, a missing meta-data bundle, a missing key or
 * a lookup failure.
 */
package com.pridanor.mt.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * 推送相关工具类
 */
public class PushUtil {

	private static final String TAG = PushUtil.class.getSimpleName();

	private PushUtil() {
	}

	/**
	 * 读取 AndroidManifest.xml 中 application 下的 meta-data 字符串值, 如 api_key; 没有时为 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Bundle.getString gives null when the key is absent or holds a non-string value, such
			// as a number written without quotes.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e, e.getMessage());
			return null;
		}
	}
}
