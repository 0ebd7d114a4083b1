/*
 * Checks three chat rules against a stub backend started fresh for each test. A phone number sent
 * in a chat is stored masked unless the two users have an order between them. A disabled account
 * must confirm a dialog before the message centre opens. A friend added from a search result's
 * card can be deleted again. The tests drive real screens through ChatRun, which stops and
 * restarts covered screens, and wait with AppRun.idle so background work finishes before views or
 * server records are read.
 */
package com.pridanor.mt.message;

import static com.pridanor.mt.message.ChatRun.lastSent;
import static com.pridanor.mt.message.ChatRun.row;
import static com.pridanor.mt.message.ChatRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** The rules the chat jobs rest on: phone masking, the disabled account, friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	private BackendServer server;
	/**
	 * JUnit builds a new test instance per test, so each test starts with an empty screen stack.
	 */
	private final ChatRun run = new ChatRun();

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		// Screens end while the server is still running; per ChatRun's note, chat screens register
		// themselves in a list that outlives a test, so an open screen would carry over.
		run.finishAll();
		server.stop();
	}

	/**
	 * Types the text and fires the keyboard's send action; the idle gives the send time to reach
	 * the server before lastSent reads it.
	 */
	private void send(Activity chat, String text) {
		TextView input = (TextView) chat.findViewById(R.id.ed_chatContent);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AppRun.idle(2000);
	}

	@Test
	public void phoneNumberIsMaskedUnlessTheTwoHaveAnOrder() {
		// The comments below take friend row 0 as 10002 and row 1 as 10003.
		ChatRun.friends(server, "10001", "10002");
		ChatRun.friends(server, "10001", "10003");
		Activity center = run.openCenter(server, "10001");
		center.findViewById(R.id.rb_message_friend).performClick();
		AppRun.idle(3000);
		ListView friends = (ListView) center.findViewById(R.id.lv_message_friend);

		// 10001 and 10002 have orders between them
		friends.performItemClick(row(friends, 0), 0, 0);
		// follow opens the chat started by the item click and stops the centre; lastSent(..., 1)
		// is 10001's newest message by sendTime.
		send(run.follow(center), "13912345678");
		assertEquals("13912345678", lastSent(server, "10001", 1));
		// Back ends the chat and restarts the centre, so the same friend list can be clicked
		// again.
		run.back();

		// 10001 and 10003 have none
		friends.performItemClick(row(friends, 1), 1, 1);
		send(run.follow(center), "13912345678");
		// Only the first three and last four digits remain: 13912345678 becomes 139****5678.
		assertEquals("139****5678", lastSent(server, "10001", 1));
	}

	@Test
	public void disabledUserIsAskedBeforeTheMessageCenterOpens() {
		// The stored user is flagged before logging in and opening MainActivity.
		server.get("users", "10001").put("disabled", true);
		AppRun.loginAs(server, "10001");
		// The same path as ChatRun.openCenter, taken step by step so the dialog can be checked
		// before any screen is followed.
		Activity main = run.open(com.pridanor.mt.modules.main.ui.MainActivity.class);
		main.findViewById(R.id.tv_tab_inquiry_order).performClick();
		AppRun.idle(1000);
		main.findViewById(R.id.common_iv_right).performClick();
		AppRun.idle(2000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logoutToast), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));
		// peek leaves any queued intent in place, and null here proves the centre was not started
		// before confirming.
		assertNull(org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity());
		dialog.findViewById(R.id.tv_dialog_commit).performClick();
		AppRun.idle(3000);
		assertTrue(run.follow(main) instanceof MessageCenterAct);
	}

	@Test
	public void friendAddedOnTheCardIsDeletedAgain() {
		Activity center = run.openCenter(server, "10001");
		center.findViewById(R.id.view_message_search).performClick();
		Activity search = run.follow(center);
		CommonSearchView box = (CommonSearchView) search.findViewById(R.id.view_message_search);
		// The search runs from the keyboard's search action; result row 1 is clicked, and row
		// positions count headers.
		box.searchEt.setText("Plastics");
		box.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(2000);
		ListView found = (ListView) search.findViewById(R.id.lv_message_message);
		found.performItemClick(row(found, 1), 1, 1);
		Activity card = run.follow(search);
		AppRun.idle(2000);
		// A hidden delete button means the card's user is not yet a friend.
		assertEquals(View.GONE, card.findViewById(R.id.tv_delete).getVisibility());

		card.findViewById(R.id.bt_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
		AppRun.idle(2000);
		// The id follows ChatRun.friends' user#friend form, here with 10001 adding 10004.
		assertNotNull(server.get("friends", "10001#10004"));
		assertEquals(View.VISIBLE, card.findViewById(R.id.tv_delete).getVisibility());

		card.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
		AppRun.idle(2000);
		// Both directions must be gone after the delete.
		assertNull(server.get("friends", "10001#10004"));
		assertNull(server.get("friends", "10004#10001"));
		assertEquals(View.GONE, card.findViewById(R.id.tv_delete).getVisibility());
	}
}
