/*
 * Runs chat scenarios that start in the message centre, mostly as user 10001. ChatRun opens the
 * centre for a user, follows started screens, goes back and finishes screens. The stub server
 * seeds friendships and messages and records what is sent. The tests cover the centre's notice and
 * conversation rows with their long-press options, and search into a contact card. They also cover
 * the friend list, paged chat history, and sending text, an inquiry number, a voice note and
 * pictures. Other tests cover the sticky message service, the notification for a message while
 * away, and logout on a login conflict.
 */
package com.pridanor.mt.message;

import static com.pridanor.mt.message.ChatRun.lastRow;
import static com.pridanor.mt.message.ChatRun.lastSent;
import static com.pridanor.mt.message.ChatRun.row;
import static com.pridanor.mt.message.ChatRun.sent;
import static com.pridanor.mt.message.ChatRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.service.IMMessageService;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.OrderInquryAct;
import com.pridanor.mt.modules.im.SearchActivity;
import com.pridanor.mt.modules.im.view.dialog.DialogoutAct;
import com.pridanor.mt.modules.im.view.dialog.LongPressDialog;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.message.ui.DetailsMsgAct;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;
import com.pridanor.mt.modules.message.ui.MessageSystemActivity;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.BackendServer;

/** The chat jobs from the program's start: a title bar's right button opens the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private BackendServer server;
	/**
	 * JUnit makes a new instance for each test, so each test has its own ChatRun; tearDown calls
	 * its finishAll before the server stops.
	 */
	private final ChatRun run = new ChatRun();

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		run.finishAll();
		server.stop();
	}

	@Test
	public void rightButtonOpensMessageCenterOnline() {
		Activity center = run.openCenter(server, "10001");
		assertTrue(center instanceof MessageCenterAct);
		// The test reads onlineFlag "0" in the record for this user and this device's IMEI as
		// online, and the chat SDK's current user must be the id that logged in.
		assertEquals("0", server.get("userStatus", "10001#" + AppInfoUtil.getIMEI(center)).getString("onlineFlag"));
		assertEquals("10001", EMChatManager.getInstance().getCurrentUser());
		assertEquals(2, ((RadioGroup) center.findViewById(R.id.rgs)).getChildCount());
	}

	@Test
	public void messageTabShowsNoticeAndConversationThenSearchOpensCard() {
		// Seeds one message from 10002 to 10001 sent a minute ago, so the conversation row shows
		// its text and an unread count of 1.
		sent(server, "m-job2", "10002", "10001", "Castings ready", System.currentTimeMillis() - 60000);
		Activity center = run.openCenter(server, "10001");
		AppRun.idle(2000);
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		assertEquals("【Order】", text(center, R.id.tv_systemtitle));
		assertEquals("1", text(center, R.id.tv_systemmsg_count));
		// Positions are list positions: the notice row is at 1 and the first conversation at 2.
		View conversation = row(list, 2);
		assertEquals("Eastern Precision Castings Co., Ltd.", text(conversation, R.id.tv_ContactTitle));
		assertEquals("Castings ready", text(conversation, R.id.tv_ContactMsg_content));
		assertEquals("1", text(conversation, R.id.tv_ContactMsg_count));

		// The long-press listener is called directly. The dialog's unread option marks the
		// conversation read, and its count becomes INVISIBLE.
		list.getOnItemLongClickListener().onItemLongClick(list, conversation, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.liner_dialog_unRead).performClick();
		AppRun.idle(2000);
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.tv_ContactMsg_count).getVisibility());
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		// Delete removes the conversation, so no item rows are left once header and footer views
		// are subtracted from the adapter count.
		ShadowDialog.getLatestDialog().findViewById(R.id.liner_dialog_delete).performClick();
		AppRun.idle(2000);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		center.findViewById(R.id.view_message_search).performClick();
		Activity search = run.follow(center);
		assertTrue(search instanceof SearchActivity);
		CommonSearchView box = (CommonSearchView) search.findViewById(R.id.view_message_search);
		// The search matches message text. The first result, at position 1, opens DetailsMsgAct
		// with the sender's company name.
		box.searchEt.setText("Castings");
		box.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(2000);
		ListView found = (ListView) search.findViewById(R.id.lv_message_message);
		found.performItemClick(row(found, 1), 1, 1);
		Activity card = run.follow(search);
		assertTrue(card instanceof DetailsMsgAct);
		AppRun.idle(2000);
		assertEquals("Eastern Precision Castings Co., Ltd.", text(card, R.id.tv_detailsCompanyName));
	}

	@Test
	public void longPressOnTheNoticeRowOpensNoDialog() {
		Activity center = run.openCenter(server, "10001");
		AppRun.idle(2000);
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		// For the notice row the listener reports the press handled (true), yet no LongPressDialog
		// appears.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof LongPressDialog);
	}

	@Test
	public void friendTabListsFriendsByLetterAndOpensChat() {
		// Two friendships are seeded. The friend list shows the first friend's catalog letter
		// above its row, the two friends in name order, and the side bar.
		ChatRun.friends(server, "10001", "10003");
		ChatRun.friends(server, "10001", "10002");
		Activity center = run.openCenter(server, "10001");
		center.findViewById(R.id.rb_message_friend).performClick();
		AppRun.idle(3000);
		ListView list = (ListView) center.findViewById(R.id.lv_message_friend);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("E", text(row(list, 0), R.id.catalog));
		assertEquals("Eastern Precision Castings Co., Ltd.", text(row(list, 0), R.id.companyName));
		assertEquals("Suzhou Bright Metalworks Co., Ltd.", text(row(list, 1), R.id.companyName));
		assertEquals(View.VISIBLE, center.findViewById(R.id.bar).getVisibility());
		// Tapping position 1 opens DGChatActivity titled with that friend's company name.
		list.performItemClick(row(list, 1), 1, 1);
		Activity chat = run.follow(center);
		assertTrue(chat instanceof DGChatActivity);
		assertEquals("Suzhou Bright Metalworks Co., Ltd.", text(chat, R.id.tv_chat_title));
	}

	@Test
	public void chatLoadsHistorySendsTextAndInquiryNumberThatLinksToTheInquiry() {
		// Seeds 25 messages starting an hour ago, one second apart. Even i are sent by 10001 and
		// odd i by 10002, so the conversation has both sides.
		long t = System.currentTimeMillis() - 3600000;
		for (int i = 1; i <= 25; i++) {
			boolean mine = i % 2 == 0;
			sent(server, "h" + i, mine ? "10001" : "10002", mine ? "10002" : "10001", "history " + i, t + i * 1000);
		}
		Activity center = run.openCenter(server, "10001");
		Activity chat = run.openFirstChat(center);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chatmsg);
		int extra = messages.getHeaderViewsCount() + messages.getFooterViewsCount();
		// The chat first loads the latest 20 messages. onRefresh loads the 5 older ones: 20 + 5 =
		// 25.
		assertEquals(20, messages.getAdapter().getCount() - extra);
		((DGChatActivity) chat).onRefresh();
		AppRun.idle(2000);
		assertEquals(25, messages.getAdapter().getCount() - extra);

		TextView input = (TextView) chat.findViewById(R.id.ed_chatContent);
		input.setText("Can you ship Friday?");
		// The IME send action sends the typed text without a button press.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		chat.findViewById(R.id.im_chat_more).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gv_chatMore);
		// The more grid's third item starts OrderInquryAct for a result. The request intent is
		// peeked so the result can later be matched to it with receiveResult.
		more.performItemClick(more.getChildAt(2), 2, 2);
		Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
		Activity picker = run.follow(chat);
		assertTrue(picker instanceof OrderInquryAct);
		AppRun.idle(2000);
		ListView inquiries = (ListView) picker.findViewById(R.id.lv_ioAndinquiry_order);
		// Ticks the first inquiry and confirms; the picker's result intent carries the chosen
		// number in the extra "data".
		row(inquiries, 1).findViewById(R.id.cb_io_item_concern).performClick();
		picker.findViewById(R.id.btn_ioAndaccept_order).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		// The picker is closed before its result is handed to the chat through receiveResult.
		run.back();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
		AppRun.idle(3000);
		// The typed text was sent before the inquiry number, so it is second from last (2) and the
		// number is last (1).
		assertEquals("Can you ship Friday?", lastSent(server, "10001", 2));
		String rfq = lastSent(server, "10001", 1);
		assertEquals(picked.getStringExtra("data"), rfq);

		TextView last = (TextView) lastRow(messages).findViewById(R.id.tv_chatcontent);
		Spanned link = (Spanned) last.getText();
		// The inquiry number is shown as a ClickableSpan, and clicking it opens
		// InquiryOrderDetailActivity.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(last);
		AppRun.idle(2000);
		assertTrue(run.follow(chat) instanceof InquiryOrderDetailActivity);
		// what the chat showed is read: the conversation's unread count is gone
		run.back();
		run.back();
		AppRun.idle(2000);
		ListView conversations = (ListView) center.findViewById(R.id.lv_message_message);
		assertEquals(View.INVISIBLE, row(conversations, 2).findViewById(R.id.tv_ContactMsg_count).getVisibility());
		// Closes every screen before the same process logs in as 10002.
		run.finishAll();

		// the other user logs in and reads
		Activity other = run.openFirstChat(run.openCenter(server, "10002"));
		// The receiver's last chat row shows the same inquiry number that 10001 sent.
		assertEquals(rfq, text(lastRow((ListView) other.findViewById(R.id.lv_chatmsg)), R.id.tv_chatcontent));
	}

	@Test
	public void messageServiceRestartedWithoutIntent() {
		// the system restarts the sticky service after killing its process, with no intent
		IMMessageService service = Robolectric.buildService(IMMessageService.class).create().get();
		// A null intent must not throw, and the service again returns START_STICKY.
		assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void messageWhileAwayNotifiesAndLoginElsewhereLogsOut() {
		Context app = RuntimeEnvironment.getApplication();
		// as in a new process: screens that earlier tests of this sandbox left started are not shown
		((java.util.List<?>) ReflectionHelpers.getField(com.pridanor.mt.common.app.AppApplication.hxSDKHelper, "activityList")).clear();
		run.openCenter(server, "10001");
		// With the top screen stopped, the incoming message leads to IMMessageService being
		// started, which the test then runs by hand.
		run.stopTop();
		sent(server, "away", "10002", "10001", "Quote attached", System.currentTimeMillis());
		AppRun.idle(3000);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IMMessageService.class.getName(), service.getComponent().getClassName());
		// The service is built from the captured intent and started once. Its notification's
		// ticker is "company name:text", and its content intent opens MessageCenterAct.
		Robolectric.buildService(IMMessageService.class, service).create().startCommand(0, 1);
		AppRun.idle(2000);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Eastern Precision Castings Co., Ltd.:Quote attached", n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageCenterAct.class.getName(), tap.getComponent().getClassName());

		run.open(tap);
		// A connection conflict logs the chat SDK out and starts DialogoutAct, whose title is the
		// logoutToast text.
		EMChatManager.getInstance().simulateConnectionConflict();
		AppRun.idle(2000);
		assertFalse(EMChat.getInstance().isLoggedIn());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogoutAct.class.getName(), next.getComponent().getClassName());
		Activity dialog = run.open(next);
		assertEquals(app.getString(R.string.logoutToast), text(dialog, R.id.tv_dialog_title));
	}

	@Test
	public void noticeOpensSystemNoticesWhoseOrderLinkOpensTheOrderAndReadingClearsTheCount() {
		Activity center = run.openCenter(server, "10001");
		AppRun.idle(2000);
		assertEquals("1", text(center, R.id.tv_systemmsg_count));
		ListView list = (ListView) center.findViewById(R.id.lv_message_message);
		// Position 1 is the notice row, and it opens MessageSystemActivity.
		list.performItemClick(row(list, 1), 1, 1);
		Activity notices = run.follow(center);
		assertTrue(notices instanceof MessageSystemActivity);
		AppRun.idle(2000);
		ListView lv = (ListView) notices.findViewById(R.id.lv_msg_system_notification);
		// The first notice follows the header views. Clicking the ClickableSpan in its content
		// starts OrderDetailActivity, checked from the next started intent.
		View first = row(lv, lv.getHeaderViewsCount());
		assertEquals("【Order】", text(first, R.id.tv_system_msg_item_message_title));
		TextView content = (TextView) first.findViewById(R.id.tv_system_msg_item_message_content);
		Spanned link = (Spanned) content.getText();
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(content);
		Intent order = shadowOf(notices).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());

		// Back in the centre, the notice count is GONE because the notices were read.
		run.back();
		AppRun.idle(2000);
		assertEquals(View.GONE, center.findViewById(R.id.tv_systemmsg_count).getVisibility());
	}

	/**
	 * A down or up event at (10,10) that uses the current uptime as both its down time and its
	 * event time; it is used to hold the record view.
	 */
	static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	@Test
	public void chatSendsVoiceAndPictureThatTheOtherPlaysAndSees() throws Exception {
		// Reports external storage as mounted for the voice and picture sends below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sent(server, "m-media", "10002", "10001", "Send me the drawing", System.currentTimeMillis() - 60000);
		Activity chat = run.openFirstChat(run.openCenter(server, "10001"));

		chat.findViewById(R.id.im_chat_record).performClick();
		View hold = chat.findViewById(R.id.tv_chatContent);
		assertEquals(View.VISIBLE, hold.getVisibility());
		// Pressing down starts the recorder. The test writes the file at the recorder's path, and
		// after 1200 ms the up event ends the note.
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// the microphone: the stand-in's MediaRecorder under Robolectric writes no sound itself
		Object recorder = ReflectionHelpers.getField(chat, "voiceRecorder");
		String voicePath = ReflectionHelpers.callInstanceMethod(recorder, "getVoiceFilePath");
		try (FileOutputStream out = new FileOutputStream(voicePath)) {
			out.write("#!AMR\n voice".getBytes("UTF-8"));
		}
		AppRun.idle(1200);
		hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

		// An 8x8 PNG in the cache dir is used both as the gallery pick and as the camera's photo.
		File picture = new File(chat.getCacheDir(), "drawing.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.im_chat_more).performClick();
		GridView more = (GridView) chat.findViewById(R.id.gv_chatMore);
		// Grid item 0 starts ACTION_PICK, and the result returns the PNG's file Uri.
		more.performItemClick(more.getChildAt(0), 0, 0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Item 1 starts the camera with EXTRA_OUTPUT. The test copies the PNG to that path and
		// returns RESULT_OK with no data intent, as a camera that writes to EXTRA_OUTPUT does.
		more.performItemClick(more.getChildAt(1), 1, 1);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(picture.toPath(), new File(shot.getPath()).toPath());
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.idle(3000);
		// Three messages from 10001 have a url: the voice note and the two pictures.
		assertEquals(3, server.find("imMessages", m -> "10001".equals(m.getString("from")) && m.getString("url") != null).size());
		run.finishAll();

		// the other user logs in, plays the voice note and sees the pictures
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity other = run.openFirstChat(run.openCenter(server, "10002"));
		ListView messages = (ListView) other.findViewById(R.id.lv_chatmsg);
		View image = lastRow(messages);
		assertTrue(image.findViewById(R.id.iv_sendPicture) != null);
		// The voice row is third from the end (voice, picture, picture), counted back past the
		// footer views.
		View voice = row(messages, messages.getAdapter().getCount() - 3 - messages.getFooterViewsCount());
		assertEquals("1\"", text(voice, R.id.tv_length));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_unread_voice).getVisibility());
		// Playing the note hides its unread dot, which goes INVISIBLE.
		voice.findViewById(R.id.iv_voice).performClick();
		assertEquals(View.INVISIBLE, voice.findViewById(R.id.iv_unread_voice).getVisibility());
	}
}
