/*
 * Each public getter supplies one resource type string to the shared getIdentifier helper.
 */
package com.pridanor.ua.common.utils.sys;

import android.content.Context;

/**
 * 按名称查找资源 id, 在 context 所属包的资源中查找. 找不到时返回 0.
 */
public class ResourceUtil {

	private ResourceUtil() {
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Example: getLayoutId(context, "activity_main") asks for "activity_main" of type
		// "layout", giving the same number as R.layout.activity_main when that layout exists, or 0
		// otherwise.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
