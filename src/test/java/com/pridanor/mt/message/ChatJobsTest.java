package com.pridanor.mt.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.GridView;

import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.OrderInquryAct;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.im.SearchActivity;
import com.pridanor.mt.modules.message.ui.DetailsMsgAct;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** The chat jobs from the program's start: a title bar's right button opens the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs userId in and opens the message centre with the title bar's right button of MainActivity's inquiry tab. */
	static Activity openCenter(BackendServer server, String userId) {
		AppRun.loginAs(server, userId);
		Activity main = AppRun.open(MainActivity.class);
		main.findViewById(R.id.tv_tab_inquiry_order).performClick();
		AppRun.idle(1000);
		main.findViewById(R.id.common_iv_right).performClick();
		AppRun.idle(3000);
		return AppRun.follow(main);
	}

	@Test
	public void letterIconOpensMessageCenter() {
		Activity center = openCenter(server, "10001");
		assertTrue(center instanceof MessageCenterAct);
		assertEquals("0", server.get("userStatus", "10001#" + com.pridanor.ua.common.utils.sys.AppInfoUtil.getIMEI(center)).getString("onlineFlag"));
		RadioGroup tabs = (RadioGroup) center.findViewById(R.id.rgs);
		assertEquals(2, tabs.getChildCount());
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

	/** The row view at a list position (headers included). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void messageTabShowsNoticeAndConversationThenSearchOpensCard() {
		sent(server, "m-job2", "10002", "10001", "Castings ready", System.currentTimeMillis() - 60000);
		Activity center = openCenter(server, "10001");
		AppRun.idle(3000);
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		assertEquals("【Order】", text(center, R.id.tv_systemtitle));
		assertEquals("1", text(center, R.id.tv_systemmsg_count));
		View conversation = row(list, 2);
		assertEquals("Eastern Precision Castings Co., Ltd.", text(conversation, R.id.tv_ContactTitle));
		assertEquals("Castings ready", text(conversation, R.id.tv_ContactMsg_content));
		assertEquals("1", text(conversation, R.id.tv_ContactMsg_count));

		list.getOnItemLongClickListener().onItemLongClick(list, conversation, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.liner_dialog_unRead).performClick();
		AppRun.idle(2000);
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.tv_ContactMsg_count).getVisibility());

		center.findViewById(R.id.view_message_search).performClick();
		Activity search = AppRun.follow(center);
		assertTrue(search instanceof SearchActivity);
		CommonSearchView box = (CommonSearchView) search.findViewById(R.id.view_message_search);
		box.searchEt.setText("Castings");
		box.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(2000);
		ListView found = (ListView) search.findViewById(R.id.lv_message_message);
		found.performItemClick(row(found, 1), 1, 1);
		Activity card = AppRun.follow(search);
		assertTrue(card instanceof DetailsMsgAct);
		AppRun.idle(2000);
		assertEquals("Eastern Precision Castings Co., Ltd.", text(card, R.id.tv_detailsCompanyName));
	}

	static void friends(BackendServer server, String a, String b) {
		JSONObject f = new JSONObject();
		f.put("id", a + "#" + b);
		f.put("user", a);
		f.put("friend", b);
		server.add("friends", f);
	}

	@Test
	public void friendTabListsFriendsByLetterAndOpensChat() {
		friends(server, "10001", "10003");
		friends(server, "10001", "10002");
		Activity center = openCenter(server, "10001");
		center.findViewById(R.id.rb_message_friend).performClick();
		AppRun.idle(3000);
		ListView list = (ListView) center.findViewById(R.id.lv_message_friend);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("E", text(row(list, 0), R.id.catalog));
		assertEquals("Eastern Precision Castings Co., Ltd.", text(row(list, 0), R.id.companyName));
		assertEquals("Suzhou Bright Metalworks Co., Ltd.", text(row(list, 1), R.id.companyName));
		assertEquals(View.VISIBLE, center.findViewById(R.id.bar).getVisibility());
		list.performItemClick(row(list, 1), 1, 1);
		Activity chat = AppRun.follow(center);
		assertTrue(chat instanceof DGChatActivity);
		assertEquals("Suzhou Bright Metalworks Co., Ltd.", text(chat, R.id.tv_chat_title));
		chat.finish();
	}

	/** Opens the chat with the first conversation of the message tab. */
	static Activity openFirstChat(Activity center) {
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		list.performItemClick(row(list, 2), 2, 2);
		Activity chat = AppRun.follow(center);
		AppRun.idle(3000);
		return chat;
	}

	@Test
	public void chatLoadsHistorySendsTextAndInquiryNumberWhichLinksToTheInquiry() {
		long t = System.currentTimeMillis() - 3600000;
		for (int i = 1; i <= 25; i++) {
			sent(server, "h" + i, i % 2 == 0 ? "10001" : "10002", i % 2 == 0 ? "10002" : "10001", "history " + i, t + i * 1000);
		}
		Activity chat = openFirstChat(openCenter(server, "10001"));
		ListView messages = (ListView) chat.findViewById(R.id.lv_chatmsg);
		assertEquals(20, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());
		((DGChatActivity) chat).onRefresh();
		AppRun.idle(2000);
		assertEquals(25, messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount());

		TextView input = (TextView) chat.findViewById(R.id.ed_chatContent);
		input.setText("Can you ship Friday?");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		chat.findViewById(R.id.im_chat_more).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gv_chatMore);
		more.performItemClick(more.getChildAt(2), 2, 2);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity picker = AppRun.open(pick);
		assertTrue(picker instanceof OrderInquryAct);
		AppRun.idle(2000);
		ListView inquiries = (ListView) picker.findViewById(R.id.lv_ioAndinquiry_order);
		row(inquiries, 1).findViewById(R.id.cb_io_item_concern).performClick();
		picker.findViewById(R.id.btn_ioAndaccept_order).performClick();
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppRun.idle(3000);
		assertEquals("Can you ship Friday?", server.get("imMessages", lastId(server, "10001", 2)).getString("msg"));
		String rfq = server.get("imMessages", lastId(server, "10001", 1)).getString("msg");
		assertTrue(rfq.matches("RFQ\\d{12}"));

		TextView last = (TextView) row(messages, messages.getAdapter().getCount() - 1 - messages.getFooterViewsCount()).findViewById(R.id.tv_chatcontent);
		Spanned link = (Spanned) last.getText();
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(last);
		AppRun.idle(2000);
		Activity inquiry = AppRun.follow(chat);
		assertTrue(inquiry instanceof InquiryOrderDetailActivity);
		inquiry.finish();
		chat.finish();

		// the other user logs in and reads
		Activity other = openFirstChat(openCenter(server, "10002"));
		ListView read = (ListView) other.findViewById(R.id.lv_chatmsg);
		int lastRow = read.getAdapter().getCount() - 1 - read.getFooterViewsCount();
		assertEquals(rfq, text(row(read, lastRow), R.id.tv_chatcontent));
		other.finish();
	}

	/** The id of the n-th newest message that user sent. */
	static String lastId(BackendServer server, String from, int n) {
		java.util.List<JSONObject> l = server.find("imMessages", m -> from.equals(m.getString("from")));
		l.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
		return l.get(n - 1).getString("msgId");
	}
}
