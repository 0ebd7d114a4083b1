/*
 * Launches the app through its launcher intent after caching a login, and checks MainActivity's
 * bottom tabs for a supplier and for a buyer. start goes through the splash screen into
 * MainActivity. tab clicks a tab, checks that it is selected, and finds a view that only that
 * tab's fragment has. The supplier test also presses back three times to test exiting with a
 * double press.
 */
package com.pridanor.mt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.inquiryorder.Ui;
import com.pridanor.mt.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** MainActivity's tabs by role, from the launcher with a cached login, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The login is cached before the launcher intent opens the splash screen. The 1200 ms idle
	 * lets the splash start MainActivity, which follow then returns; the next 1500 ms lets the
	 * home list load.
	 */
	private Activity start(String userId) {
		AppRun.loginAs(server, userId);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = AppRun.open(launcher);
		AppRun.idle(1200);
		Activity main = AppRun.follow(splash);
		assertTrue(main instanceof MainActivity);
		AppRun.idle(1500);
		return main;
	}

	/**
	 * viewInFragment is looked up only in the visible fragment from Ui.shown, so a non-null result
	 * shows the content switched, not just the tab's highlight.
	 */
	private static View tab(Activity main, int tabId, int viewInFragment) {
		main.findViewById(tabId).performClick();
		AppRun.idle(1500);
		assertTrue(main.findViewById(tabId).isSelected());
		View v = Ui.shown(main).findViewById(viewInFragment);
		assertNotNull(v);
		return v;
	}

	@Test
	public void supplierSwitchesFourTabsAndLeavesOnSecondBack() {
		Activity main = start("10002");
		assertNotNull(Ui.shown(main).findViewById(R.id.lv_home));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tab_produce).getVisibility());
		tab(main, R.id.tv_tab_inquiry_order, R.id.lv_io_inquiry_order);
		tab(main, R.id.tv_tab_produce, R.id.ll_add_task);
		tab(main, R.id.tv_tab_mine, R.id.lv_mine);
		assertFalse(main.findViewById(R.id.tv_tab_produce).isSelected());
		tab(main, R.id.tv_tab_home, R.id.lv_home);

		// The first back only shows the backPressAlertInfo toast. After 2500 ms the window has
		// passed, so the second back again only warns. A third back right after the second
		// finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.backPressAlertInfo), Ui.toast());
		AppRun.idle(2500);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void buyerHasNoProduceTab() {
		Activity main = start("10001");
		// The buyer's produce tab is GONE. Selecting the inquiry tab deselects mine, so only one
		// tab is selected at a time.
		assertEquals(View.GONE, main.findViewById(R.id.tv_tab_produce).getVisibility());
		tab(main, R.id.tv_tab_mine, R.id.lv_mine);
		tab(main, R.id.tv_tab_inquiry_order, R.id.lv_io_inquiry_order);
		assertFalse(main.findViewById(R.id.tv_tab_mine).isSelected());
	}
}
