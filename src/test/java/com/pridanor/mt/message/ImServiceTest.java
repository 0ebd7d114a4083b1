/*
 * Checks that a chat message sent while its receiver has no XMPP session is stored once IMService
 * logs in. A buyer phone on the test XMPP server sends to 10002 and disconnects. Only then is
 * 10002's login cached and the service started. The row saved in t_message_record must hold the
 * text and be unread, and exactly one notification must be posted. tearDown destroys the service,
 * clears the app's message singletons through Im.end, then stops the XMPP server before the
 * backend.
 */
package com.pridanor.mt.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.service.IMService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import stubs.server.BackendServer;

/** Job 4 and offline storage: a message sent while the supplier is offline arrives when IMService logs in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImServiceTest {

	private BackendServer server;
	private XmppServer xmpp;
	private ServiceController<IMService> service;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		xmpp = XmppServer.start(server);
	}

	@After
	public void tearDown() {
		service.destroy();
		Im.end();
		xmpp.stop();
		server.stop();
	}

	@Test
	public void offlineMessageIsStoredWhenTheServiceLogsIn() throws Exception {
		Im.Phone buyer = new Im.Phone(server, "10001");
		// 10002 has no session yet, so the server must keep the message offline; the idle lets it
		// arrive before the phone disconnects.
		buyer.send(Im.chat(server, "10001", "10002", "PO201506170013", "Are you there?"));
		AppRun.idle(500);
		buyer.close();

		// Im.login caches the password the service uses for its XMPP login.
		Im.login(server, "10002");
		service = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
		AppRun.idle(4000);

		// The query is limited to owner 10002 and this order, so 1 row means one stored copy.
		Cursor c = DBUtil.getInstance(RuntimeEnvironment.getApplication()).getDB()
				.rawQuery("SELECT content, isRead FROM t_message_record WHERE ownerAccount = ? AND orderNo = ?", new String[] { "10002", "PO201506170013" });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The content column holds the message's JSON, whose own content field is the text.
		assertEquals("Are you there?", com.alibaba.fastjson.JSON.parseObject(c.getString(0), DGMessage.class).content);
		// isRead 0 means the message is stored unread.
		assertEquals(0, c.getInt(1));
		c.close();
		assertEquals(1, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}
}
