/*
 * Shows or hides the soft keyboard through the InputMethodManager system service.
 */
package com.pridanor.ua.common.utils.sys;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtil {

	private KeyboardUtil() {
	}

	/**
	 * 隐藏 view 所在窗口的软键盘
	 */
	public static void hideVirtualKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 让 view 获得焦点并弹出软键盘
	 */
	public static void showVirtualKeyboard(View view) {
		// Focus comes first so the view is the one the input method serves when showSoftInput
		// runs.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT marks the request as not explicitly made by the user.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
