/*
 * Checks MessageCenterActivity for user 10001. Its list holds a single notice with an unread count
 * of 1. A swipe reveals a menu whose first button marks all of 10001's notices read on the server
 * and whose second deletes the row, leaving the empty view shown. swipe fakes a leftward drag on
 * the first visible row and returns the row's menu.
 */
package com.pridanor.mt.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.message.ui.MessageCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The message centre that a host opens: the newest notice, marked read or deleted by swiping. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Drags from x=300 through moves at 280, 240 … 40 (seven steps) to an up at 40, all at the
	 * row's vertical centre and sharing downTime t.
	 */
	private ViewGroup swipe(ListView list) {
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 40; x -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, y, 0));
		AppRun.idle(500);
		// Returns the row's second child; the test clicks that child's own children as the menu
		// buttons.
		return (ViewGroup) row.getChildAt(1);
	}

	@Test
	public void newestNoticeIsMarkedReadThenDeleted() {
		Activity center = AppRun.open(MessageCenterActivity.class);
		AppRun.idle(1500);
		ListView list = (ListView) center.findViewById(R.id.lv_message_record_results);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_record_num)).getText().toString());

		swipe(list).getChildAt(0).performClick();
		AppRun.idle(1000);
		// Every notice of 10001 on the server is checked, not only the listed one.
		for (JSONObject notice : server.find("notices", n -> "10001".equals(n.getString("userId")))) {
			assertEquals(1, notice.getIntValue("isRead"));
		}

		swipe(list).getChildAt(1).performClick();
		AppRun.idle(300);
		// After the delete the adapter is empty and the empty layout is visible.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(center.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
	}
}
