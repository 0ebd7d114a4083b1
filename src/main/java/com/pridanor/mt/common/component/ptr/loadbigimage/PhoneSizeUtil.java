package com.pridanor.mt.common.component.ptr.loadbigimage;

import android.content.Context;

/**
 * The screen's size.
 */
public class PhoneSizeUtil {

	/**
	 * The screen's width in pixels.
	 */
	public static int getPhoneWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
