/*
 * Checks the app's push wiring against the push SDK classes and a BackendServer, with user 10001
 * logged in. PushManager keeps its state in statics, so setUp stops it to keep an earlier test's
 * state from leaking in. Tests start push through MainActivity, call PushBiz directly, have a
 * message arrive through PushMessageReceiver, or send a connectivity broadcast.
 */
package com.pridanor.mt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.PushEntity;
import com.pridanor.mt.modules.push.biz.PushBiz;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.message.ui.MessageSystemActivity;
import com.pridanor.ua.common.component.crashlog.CrashHandler;
import com.pridanor.ua.common.constants.AppConstants;
import com.pridanor.ua.common.entity.ResultEntityV2;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Push: start with the manifest's key, the notification style, the device upload, arrivals. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10001");
		PushManager.stopWork(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void mainStartsPushAndUploadsDevice() {
		Context app = RuntimeEnvironment.getApplication();
		// Sound and vibration both on, so the builder stored under id 1 is expected with
		// DEFAULT_ALL defaults.
		PridanorCache.saveVoice(app, true);
		PridanorCache.saveVibrator(app, true);
		AppRun.open(MainActivity.class);
		AppRun.idle(1500);
		assertTrue(PushManager.isPushEnabled(app));
		// getApiKey returns the key of the last startWork, so this checks the key the app passed
		// when MainActivity started push.
		assertEquals("stand-in-push-api-key", PushManager.getApiKey());
		assertEquals(Notification.DEFAULT_ALL, PushManager.getNotificationBuilder(1).notificationDefaults);
		// Exactly one device record for the user is expected, with type 3.
		List<JSONObject> devices = server.find("devices", d -> "10001".equals(d.getString("id")));
		assertEquals(1, devices.size());
		assertEquals(3, devices.get(0).getIntValue("type"));
	}

	@Test
	public void deviceUploadWithoutALoginReturnsAnError() {
		Context app = RuntimeEnvironment.getApplication();
		// With the login info cleared the upload returns RCODE_SERVER_ERROR and stores no device.
		PridanorCache.clearLoginInfo(app);
		ResultEntityV2<PushEntity> result = new PushBiz(app).uploadPushDevice(new PushEntity());
		assertEquals(AppConstants.RCODE_SERVER_ERROR, (int) result.rcode);
		assertTrue(server.find("devices", d -> true).isEmpty());
	}

	@Test
	public void arrivingMessageReloadsSystemMessages() {
		Activity system = AppRun.open(MessageSystemActivity.class);
		AppRun.idle(1500);
		ListView list = (ListView) system.findViewById(R.id.lv_msg_system_notification);
		int before = list.getAdapter().getCount();
		JSONObject notice = new JSONObject();
		notice.put("userId", "10001");
		notice.put("type", 2);
		notice.put("messageType", 1);
		notice.put("title", "Order");
		notice.put("content", "Order PO201506170001 was shipped.");
		notice.put("messageTime", "2015-06-18 10:00:00");
		notice.put("isRead", 0);
		server.add("notices", notice);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(system, MessageSystemActivity.class);
		// MessageSystemActivity is reported as the top task, the case in which an arriving message
		// should reload its list.
		shadowOf((ActivityManager) system.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// deliverMessage broadcasts only while PushManager's working flag is set, and setUp
		// cleared it, so push is started first.
		PushManager.startWork(system, 0, "key");
		PushMessageReceiver.deliverMessage(system, "Order PO201506170001 was shipped.", null);
		AppRun.idle(1500);
		// The notice added to the server appears as one more adapter entry after the reload.
		assertEquals(before + 1, list.getAdapter().getCount());
	}

	@Test
	public void networkChangeInstallsCrashLog() {
		// Resetting the handler first makes assertSame prove that this broadcast installed
		// CrashHandler, not an earlier test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		AppRun.idle(100);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
