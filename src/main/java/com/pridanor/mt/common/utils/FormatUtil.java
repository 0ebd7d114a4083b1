/*
 * Input checks and small UI tests. Each phone, landline, email and number check runs a precompiled
 * pattern through matches, which treats null as no match. splitPhone masks a number for display,
 * and isShouldHideInput tells whether a touch lies outside the focused text field.
 */
package com.pridanor.mt.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatUtil {

	/** 手机号: 1开头的11位数字, 如 13812345678 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 固定电话: 区号-号码, 如 010-12345678, 0571-1234567 */
	private static final Pattern STATIC = Pattern.compile("^0\\d{2,3}-\\d{7,8}$");

	/** 固定电话: 区号与号码间无横线, 如 01012345678 */
	private static final Pattern NEW_STATIC = Pattern.compile("^0\\d{2,3}\\d{7,8}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * An optional sign and then digits, with no length limit, so a matching string may still
	 * overflow int or long when parsed.
	 */
	private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

	/** 最多两位小数的非负数, 如 12, 12.5, 12.34 */
	private static final Pattern TWO_DECIMAL = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	private FormatUtil() {
	}

	public static boolean isMobileNum(String str) {
		return matches(MOBILE, str);
	}

	public static boolean isStatic(String str) {
		return matches(STATIC, str);
	}

	public static boolean isNewStatic(String str) {
		return matches(NEW_STATIC, str);
	}

	/**
	 * 固定电话, 有或没有横线
	 */
	public static boolean isLandTel(String str) {
		return isStatic(str) || isNewStatic(str);
	}

	public static boolean isEmail(String str) {
		return matches(EMAIL, str);
	}

	public static boolean isInteger(String str) {
		return matches(INTEGER, str);
	}

	public static boolean twoMumber(String str) {
		return matches(TWO_DECIMAL, str);
	}

	/**
	 * 隐藏电话号码中间部分: the first 3 and last 4 characters stay, each one between becomes
	 * '*', e.g. 13812345678 gives 138****5678. Shorter strings come back as they are.
	 */
	public static String splitPhone(String phone) {
		if (phone == null || phone.length() <= 7) {
			return phone;
		}
		StringBuilder sb = new StringBuilder(phone.substring(0, 3));
		// The number of stars is the length minus 7, so an 8-character string keeps 3+4 characters
		// and masks 1.
		for (int i = 3; i < phone.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(phone.substring(phone.length() - 4));
		return sb.toString();
	}

	/**
	 * 是否有相机权限
	 */
	public static boolean checkCameraPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 触摸点是否在当前获得焦点的输入框之外(是则应隐藏软键盘). False when the focused view is
	 * not an EditText or there is none.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = new int[2];
			// Compares the window position with event.getX/getY, so the event must carry window
			// coordinates, such as one passed to an Activity's dispatchTouchEvent.
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			float x = event.getX();
			float y = event.getY();
			// The comparisons are strict, so a touch exactly on the border counts as outside.
			return !(x > left && x < left + v.getWidth() && y > top && y < top + v.getHeight());
		}
		return false;
	}

	private static boolean matches(Pattern pattern, String str) {
		// matcher().matches() requires the whole string to fit, so partial matches fail even
		// without the anchors.
		return str != null && pattern.matcher(str).matches();
	}
}
