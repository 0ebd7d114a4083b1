package com.pridanor.mt.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * The chat tests' screen stack: as on a device, the screen that another covers is stopped, back
 * brings it again, and every screen ends at the test's end (the chat screens keep themselves in
 * the chat helper's list while started, and that list outlives a test).
 */
final class ChatRun {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Boolean> stopped = new ArrayList<Boolean>();

	Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller);
			stopped.add(false);
			AppRun.idle(300);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	Activity open(Class<? extends Activity> cls) {
		return open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
	}

	/** Opens the screen that the given one started last over the top one, which stops. */
	Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		stopTop();
		return open(next);
	}

	/** The user leaves the app: the top screen stops. */
	void stopTop() {
		int top = stack.size() - 1;
		if (top >= 0 && !stopped.get(top)) {
			stack.get(top).pause().stop();
			stopped.set(top, true);
		}
	}

	/** Back: the top screen ends and the one below comes again. */
	void back() {
		end(stack.size() - 1);
		int top = stack.size() - 1;
		if (top >= 0 && stopped.get(top)) {
			stack.get(top).restart().resume();
			stopped.set(top, false);
		}
		AppRun.idle(1000);
	}

	void finishAll() {
		while (!stack.isEmpty()) {
			end(stack.size() - 1);
		}
	}

	private void end(int i) {
		ActivityController<? extends Activity> controller = stack.remove(i);
		if (!stopped.remove(i)) {
			controller.pause().stop();
		}
		controller.destroy();
	}

	/** Logs userId in and opens the message centre with the title bar's right button of MainActivity's inquiry tab. */
	Activity openCenter(BackendServer server, String userId) {
		AppRun.loginAs(server, userId);
		Activity main = open(MainActivity.class);
		main.findViewById(R.id.tv_tab_inquiry_order).performClick();
		AppRun.idle(1000);
		main.findViewById(R.id.common_iv_right).performClick();
		AppRun.idle(3000);
		return follow(main);
	}

	/** Opens the chat of the message tab's first conversation. */
	Activity openFirstChat(Activity center) {
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		list.performItemClick(row(list, 2), 2, 2);
		Activity chat = follow(center);
		AppRun.idle(3000);
		return chat;
	}

	/** A message as the EaseMob stand-in stores it when one user sends to another. */
	static void sent(BackendServer server, String id, String from, String to, String text, long time) {
		JSONObject m = new JSONObject();
		m.put("msgId", id);
		m.put("from", from);
		m.put("to", to);
		m.put("type", "txt");
		m.put("msg", text);
		m.put("sendTime", time);
		server.add("imMessages", m);
	}

	/** A friendship as addFriend.json stores it. */
	static void friends(BackendServer server, String a, String b) {
		JSONObject f = new JSONObject();
		f.put("id", a + "#" + b);
		f.put("user", a);
		f.put("friend", b);
		server.add("friends", f);
	}

	/** The text of the newest message that user sent, n = 1, or the ones before it. */
	static String lastSent(BackendServer server, String from, int n) {
		List<JSONObject> l = server.find("imMessages", m -> from.equals(m.getString("from")));
		l.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
		return l.get(n - 1).getString("msg");
	}

	/** The row view at a list position (headers included). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The last message row of the chat list. */
	static View lastRow(ListView list) {
		return row(list, list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
