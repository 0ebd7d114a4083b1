/*
 * Checks MessageMainActivity: it logs 10002 in to the test XMPP server, lists backend chats by
 * order, and shows locally stored system messages. The first test seeds one saved chat. A buyer
 * phone then sends another while no chat is open. The test expects a notification that reopens the
 * list and an unread count of 1 that the swipe menu clears, and the order chat must show both
 * messages on the buyer's side. The second test inserts a system message into the local database
 * and opens SystemNotificationActivity from its row. Opening that screen must mark the stored
 * message read.
 */
package com.pridanor.mt.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.xmpp.XMPPConnectionManager;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.ui.MessageMainActivity;
import com.pridanor.mt.modules.message.ui.OrderChatActivity;
import com.pridanor.mt.modules.message.ui.SystemNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubs.server.BackendServer;

/**
 * Job 1: the message list, opened as a host would, logs in to XMPP and lists the
 * server's chats and the local system messages. ConscryptMode OFF: the XMPP TLS runs on the JDK's
 * provider (Smack 3.2.1's STARTTLS gets no answer over Robolectric's Conscrypt, see XmppServer).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessageMainTest {

	private BackendServer server;
	private XmppServer xmpp;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		xmpp = XmppServer.start(server);
	}

	@After
	public void tearDown() {
		Im.end();
		xmpp.stop();
		server.stop();
	}

	@Test
	public void messageListShowsServerChatsAndOpensTheOrderChat() throws Exception {
		// The seeded chat is stored in the shape saveChatMessage keeps, via Im.saved.
		server.add("chats", Im.saved(Im.chat(server, "10001", "10002", "PO201506170014", "When do you ship?")));
		Im.login(server, "10002");
		Activity messages = AppRun.open(MessageMainActivity.class);
		// The long idle covers the XMPP login and the chat list load.
		AppRun.idle(5000);

		// getUser returns the full JID with a resource, and the split drops the resource.
		assertEquals("10002@localhost", XMPPConnectionManager.getXMPPConnection().getUser().split("/")[0]);

		// the buyer writes while no chat is open: stored unread, and a notification opens the list
		Im.Phone buyer = new Im.Phone(server, "10001");
		buyer.send(Im.chat(server, "10001", "10002", "PO201506170014", "Shipped today?"));
		AppRun.idle(1500);
		buyer.close();
		// The first notification's content intent must target MessageMainActivity.
		Notification n = shadowOf((NotificationManager) messages.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(MessageMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		View orders = messages.findViewById(R.id.ll_message_record_list);
		assertEquals(View.VISIBLE, orders.getVisibility());
		ListView list = (ListView) orders.findViewById(R.id.lv_message_record_results);
		// Both messages share one order, so the list has a single row.
		assertEquals(1, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("订单 PO201506170014", text(row, R.id.tv_message_record_name));
		assertEquals("1", text(row, R.id.tv_message_record_num));

		// swipe menu: the first item marks the conversation read
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		AppRun.idle(300);
		// The row is built again from the adapter, so it shows the updated data.
		row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_message_record_num).getVisibility());
		// The row's first child is its content; clicking it starts the order chat.
		row.getChildAt(0).performClick();
		Activity chat = AppRun.follow(messages);
		assertTrue(chat instanceof OrderChatActivity);
		AppRun.idle(2000);
		assertEquals("订单号：PO201506170014", text(chat.getWindow().getDecorView(), R.id.tv_message_title_receive_orderno));
		ListView history = (ListView) chat.findViewById(R.id.lv_message_chat_infos);
		// Both messages came from 10001, so both show on the left, oldest first.
		assertEquals("[< When do you ship?, < Shipped today?]", Im.rows(history).toString());
	}

	@Test
	public void systemMessagesOpenTheNotificationScreenWhichMarksThemRead() {
		Im.login(server, "10002");
		// a local system message, as a push stores it (nothing in this version of the app does)
		DGMessage notice = new DGMessage();
		notice.ownerAccount = "10002";
		notice.messageType = 1;
		notice.messageIsChat = 1;
		notice.isRead = 0;
		notice.title = "Order";
		notice.content = "Order PO201506170013 is paid.";
		notice.messageTime = String.valueOf(System.currentTimeMillis());
		// Written straight to the local database before the list opens.
		new MessageDao().insert(notice, DBUtil.getInstance(RuntimeEnvironment.getApplication()).getDB());
		Activity messages = AppRun.open(MessageMainActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.ll_message_system).findViewById(R.id.lv_message_record_results);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("1", text(row, R.id.tv_message_record_num));
		row.getChildAt(0).performClick();
		Activity system = AppRun.follow(messages);
		assertTrue(system instanceof SystemNotificationActivity);
		ListView notices = (ListView) system.findViewById(R.id.lv_msg_system_notification);
		// The list's adapter wraps the notices adapter, so it is unwrapped to read row 0.
		ListAdapter adapter = ((WrapperListAdapter) notices.getAdapter()).getWrappedAdapter();
		assertEquals("Order PO201506170013 is paid.", text(adapter.getView(0, null, notices), R.id.tv_system_msg_item_message_content));
		notice.isRead = null;
		Cursor c = new MessageDao().query(notice, DBUtil.getInstance(RuntimeEnvironment.getApplication()).getDB());
		c.moveToFirst();
		// The stored row must now have isRead 1.
		assertEquals(1, c.getInt(c.getColumnIndex("isRead")));
		c.close();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
