package com.pridanor.mt.common.component.timepickerdialog;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversion for the wheels.
 */
public class Utils {

	/**
	 * Reads value as dp and returns it in pixels for this screen, as the wheels' adapters use it
	 * for an item height.
	 */
	public static float dpToPixel(Context context, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
