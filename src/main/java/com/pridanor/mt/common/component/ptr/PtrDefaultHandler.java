package com.pridanor.mt.common.component.ptr;

import android.view.View;

/**
 * The usual check for PtrHandler.checkCanDoRefresh.
 */
public class PtrDefaultHandler {

	/**
	 * True when content is at its top, so a pull may move the frame rather than scroll content.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content == null || !content.canScrollVertically(-1);
	}
}
