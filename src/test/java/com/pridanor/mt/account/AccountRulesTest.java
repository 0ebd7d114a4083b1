/*
 * Checks the rules the account screens rely on. A token the server no longer holds sends the user
 * back to login with a session toast. The login and second register screens reject bad fields with
 * a toast before anything reaches the server. It uses the same per-test BackendServer as
 * AccountJobsTest and reuses that class's type helper.
 */
package com.pridanor.mt.account;

import static com.pridanor.mt.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.account.ui.RegisterSecondActivity;
import com.pridanor.mt.modules.mine.ui.setting.AccountSafeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The rules the account jobs rest on: tokens, the screens' own checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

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
	 * String.valueOf turns a missing toast into the text null instead of throwing, so a failing
	 * assert still shows what was found.
	 */
	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idles 1500 ms so that a server reply, if one was sent, would arrive before the asserts.
	 */
	private static void clickAndWait(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.idle(1500);
	}

	@Test
	public void badTokenOpensLogin() {
		Account account = AppRun.loginAs(server, "10001");
		// Removing the token from the store leaves the cached login stale, so the safety screen's
		// first request is refused.
		server.kind("tokens").remove(account.loginToken);
		Activity safe = AppRun.open(AccountSafeActivity.class);
		AppRun.idle(1500);
		assertEquals(safe.getString(R.string.error_session_invalid), toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screensCheckFieldsBeforeSending() {
		Activity login = AppRun.open(LoginActivity.class);
		type(login, R.id.et_acount_name, "13800000001");
		clickAndWait(login, R.id.bt_login);
		assertEquals(login.getString(R.string.login_pwd_empty_error), toast());
		// The tokens store stays empty, so the empty password never reached the server.
		assertTrue(server.kind("tokens").isEmpty());

		// The second register step is opened directly, with the phone extra it normally receives
		// from step one.
		Activity second = AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				RegisterSecondActivity.class)).putExtra("mobilePhone", "13900000007"));
		type(second, R.id.et_input_password, "abcde");
		type(second, R.id.et_input_password_again, "abcde");
		second.findViewById(R.id.bt_next_step).performClick();
		// Five characters fail the length check first. Once the repeat differs, the mismatch toast
		// shows instead, and in neither case does a screen start.
		assertEquals(second.getString(R.string.length_pwd), toast());
		type(second, R.id.et_input_password_again, "abcdef");
		second.findViewById(R.id.bt_next_step).performClick();
		assertEquals(second.getString(R.string.no_same_password), toast());
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
