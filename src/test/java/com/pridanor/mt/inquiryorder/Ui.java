package com.pridanor.mt.inquiryorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridanor.mt.AppRun;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the inquiry tests do with the screens: drag, pick rows, read dialogs and toasts. */
public final class Ui {

	private Ui() {
	}

	/** A finger put down on the view, moved by dy in steps, and lifted. */
	public static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = dy > 0 ? 5 : v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Pull to refresh: a long drag down from the top. */
	public static void pull(View v) {
		drag(v, 1500);
		AppRun.idle(1500);
	}

	/** Load more: the list scrolled to its last row (the footer can't be selected), then a drag up. */
	public static void loadMore(ListView lv) {
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		AppRun.idle(300);
		drag(lv, -200);
		AppRun.idle(1500);
	}

	/** The rows of a list's own adapter (without its header and footer views). */
	public static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps the list's row that shows the adapter item at index. */
	public static void tapRow(ListView lv, int index) {
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(null, pos, lv.getAdapter().getItemId(pos));
	}

	/** Taps a row of a plain list (a dialog's), as the user would. */
	public static void tapItem(AdapterView<?> lv, int pos) {
		lv.performItemClick(null, pos, lv.getAdapter().getItemId(pos));
	}

	/** The fragment view that MainActivity's ll_main_content shows. */
	public static View shown(Activity main) {
		android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(com.pridanor.mt.R.id.ll_main_content);
		View found = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				found = content.getChildAt(i);
			}
		}
		return found;
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that the given one started last, without opening it. */
	public static String started(Activity from) {
		android.content.Intent i = shadowOf(from).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
