/*
 * Robolectric tests for the Mine tab. Each test starts a fresh BackendServer, logs in as a user
 * that server holds, opens MainActivity on the Mine tab, and checks what the account card, the
 * account page and the menu rows show or start. SettingsTest and UpgradeTest call the static
 * helpers mineTab, menu and stopPush, so they share the same order of steps: start the server, log
 * in, call mineTab, then call menu. Started screens are read from the shadow's queue of started
 * intents, not launched, unless the intent is passed to AppRun.open.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.inquiryorder.ui.FilteredInquiryOrderActivity;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.mine.ui.MeAcitvity;
import com.pridanor.mt.modules.mine.ui.attention.AttentionCompanyActivity;
import com.pridanor.mt.modules.mine.ui.attention.MyAttentionActivity;
import com.pridanor.mt.modules.mine.ui.client.MyClientActivity;
import com.pridanor.mt.modules.mine.ui.setting.SettingsActivity;
import com.pridanor.mt.modules.mine.ui.videohelp.VideoHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The Mine tab: the account card, the account page, the menu, and the attention lists. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Created anew in setUp for each test and stopped in tearDown; every login and data load in
	 * these tests goes through it.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		MineTest.stopPush();
	}

	/** MainActivity starts push work; the stand-in's state outlives the test, so it is stopped after. */
	static void stopPush() {
		com.baidu.android.pushservice.PushManager.stopWork(org.robolectric.RuntimeEnvironment.getApplication());
	}

	/** MainActivity with its Mine tab shown, after the account card has loaded. */
	static Activity mineTab() {
		Activity main = AppRun.open(MainActivity.class);
		main.findViewById(R.id.tv_tab_mine).performClick();
		// Gives the account card's server request 1500 ms of idle time to answer before callers
		// read the card's text.
		AppRun.idle(1500);
		return main;
	}

	/**
	 * Clicks the given row of the Mine menu, passing the row as both position and id, and returns
	 * the next intent the activity started without launching it. Each call takes one intent off
	 * the shadow's queue, so a row that starts nothing returns null, or an earlier intent still
	 * left in the queue.
	 */
	static Intent menu(Activity main, int row) {
		ListView menu = (ListView) main.findViewById(R.id.lv_mine);
		menu.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mineTabShowsTheAccountAndOpensEachMenuEntry() {
		// The login is user 10002, so the account page's platform ID and the company page link
		// both end in 10002.
		AppRun.loginAs(server, "10002");
		Activity main = mineTab();
		assertEquals("Eastern Precision Castings Co., Ltd.", ((TextView) main.findViewById(R.id.tv_mine_company_name)).getText().toString());
		assertEquals("Han Meimei  13800000002", ((TextView) main.findViewById(R.id.tv_acount_name)).getText().toString());

		main.findViewById(R.id.rl_mine).performClick();
		// Reads back the screen the card click started, so the account page's fields can be
		// checked.
		Activity me = AppRun.follow(main);
		assertTrue(me instanceof MeAcitvity);
		assertEquals("10002", ((TextView) me.findViewById(R.id.tv_my_platform_ID)).getText().toString());
		assertEquals("80", ((TextView) me.findViewById(R.id.tv_my_integral)).getText().toString());
		assertEquals("6222000000000002", ((TextView) me.findViewById(R.id.tv_my_bank_account)).getText().toString());

		// Rows 0 to 4 map in order to clients, attention, the company web page, video help and
		// settings; the other Mine tests rely on rows 3 and 4.
		assertEquals(MyClientActivity.class.getName(), menu(main, 0).getComponent().getClassName());
		assertEquals(MyAttentionActivity.class.getName(), menu(main, 1).getComponent().getClassName());
		Intent page = menu(main, 2);
		assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1001, page.getIntExtra("commonwebview.webview.type", 0));
		// The link's query ends with the logged-in user's id, so another login changes this
		// suffix.
		assertTrue(page.getStringExtra("CommonWebview.link.url").endsWith("supplier/info?belong=10002"));
		assertEquals(VideoHelpActivity.class.getName(), menu(main, 3).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), menu(main, 4).getComponent().getClassName());
	}

	@Test
	public void attentionListsFollowedCompaniesAndInquiries() {
		AppRun.loginAs(server, "10002");
		// Loads one attention record, so that 10002 follows company 10003 before the lists are
		// opened.
		server.load("{\"attentions\": [{\"userId\": \"10002\", \"companyId\": \"10003\"}]}");
		// Menu row 1 gives the attention intent, and AppRun.open launches it so its views exist.
		Activity attention = AppRun.open(menu(mineTab(), 1));
		attention.findViewById(R.id.rl_my_attention_inquiry_list).performClick();
		Intent inquiries = shadowOf(attention).getNextStartedActivity();
		assertEquals(FilteredInquiryOrderActivity.class.getName(), inquiries.getComponent().getClassName());
		assertEquals(1002, inquiries.getIntExtra("InquiryOrderFragment.getConditionalInquiryOrder", 0));

		attention.findViewById(R.id.rl_my_attention_company).performClick();
		Activity companies = AppRun.follow(attention);
		assertTrue(companies instanceof AttentionCompanyActivity);
		AppRun.idle(1500);
		ListView list = (ListView) companies.findViewById(R.id.lv_my_attention_company);
		// Header and footer views are subtracted, so only data rows are counted: just the one
		// loaded attention.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(companies).getNextStartedActivity();
		// The clicked row's page link carries 10003, the company from the loaded attention record.
		assertTrue(page.getStringExtra("CommonWebview.link.url").endsWith("supplier/info?belong=10003"));
	}
}
