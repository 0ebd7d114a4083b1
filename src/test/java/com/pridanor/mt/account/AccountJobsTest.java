/*
 * Drives each account job end to end through the app's own screens under Robolectric, against a
 * BackendServer that setUp starts anew for every test and tearDown stops. The static helpers are
 * shared: type fills a field, and click presses a view, idles for the given milliseconds through
 * AppRun and returns the activity AppRun.follow gives for the clicked screen. text reads a label,
 * and page fetches the URL a web view was told to load so that its body can be checked. Each test
 * asserts both what the screens show and what landed in the server's stores or in PridanorCache.
 */
package com.pridanor.mt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.account.ui.RegisterFirstActivity;
import com.pridanor.mt.modules.account.ui.RegisterFourthActivity;
import com.pridanor.mt.modules.account.ui.VisitorHomeActivity;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.mine.ui.setting.SettingsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The account jobs, each through the app's own screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Tests read this server's stores (tokens, users, userStatus) directly, to confirm what a
	 * screen actually sent.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		// Started before every test, so the counts asserted below (3 companies, 5 inquiries) are
		// read from a server no earlier test has touched through this field.
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		// JUnit runs @After even when the test fails, so the server is stopped either way.
		server.stop();
	}

	/**
	 * Replaces the field's whole text, and the id must name an EditText or the cast fails.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Lets callers chain from screen to screen. Pass 0 when the next screen needs no server reply
	 * before it is checked.
	 */
	static Activity click(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		AppRun.idle(ms);
		return AppRun.follow(a);
	}

	/**
	 * Any TextView works here, EditText included, because EditText extends TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Decodes the body as UTF-8 so a test can check the page content and not only the URL.
	 * Try-with-resources closes the stream even when the read fails.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void visitorHomeListsAdvertsCompaniesAndInquiries() throws Exception {
		// The home screen is checked only after a 2000 ms idle, since the supplier count and both
		// lists are filled from the server.
		Activity home = AppRun.open(VisitorHomeActivity.class);
		AppRun.idle(2000);
		assertEquals(home.getString(R.string.has_registed_supplier, 3), text(home, R.id.tv_company_num));
		ListView companies = (ListView) home.findViewById(R.id.lv_visitor_sell);
		assertEquals(3, companies.getAdapter().getCount());
		ListView demands = (ListView) home.findViewById(R.id.lv_visitor_buy);
		// The inquiry list carries header and footer views, so they are subtracted to count only
		// its 5 inquiry rows, while the company list is compared raw.
		assertEquals(5, demands.getAdapter().getCount() - demands.getHeaderViewsCount() - demands.getFooterViewsCount());

		// A null view and id 0 are enough here, because only the list's item-click listener is
		// exercised; it starts the web view for the first company.
		companies.performItemClick(null, 0, 0);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
		// The started intent is opened as a real screen so that its web view's last loaded URL can
		// be read and fetched with page.
		Activity webScreen = AppRun.open(web);
		String url = shadowOf((WebView) webScreen.findViewById(R.id.webview_common)).getLastLoadedUrl();
		assertTrue(page(url).contains("Eastern Precision Castings"));

		// performItemClick takes the raw ListView position, so header views count toward position
		// 2.
		demands.performItemClick(null, 2, 0);
		Activity detail = AppRun.follow(home);
		assertTrue(detail instanceof InquiryOrderDetailActivity);
		AppRun.idle(1500);
		assertEquals("RFQ201506100001", text(detail, R.id.tv_io_inquiry_number));
		// For a visitor, the operate button offers login instead of an inquiry action.
		assertEquals(detail.getString(R.string.login_now), text(detail, R.id.btn_io_detail_operate));

		// The home screen is used again after the detail opened, and its visit button leads to
		// login.
		assertTrue(click(home, R.id.bt_visit, 0) instanceof LoginActivity);
	}

	/**
	 * Returns the login screen itself and not what it started, so callers inspect the started
	 * intent through shadowOf. The 1500 ms idle covers the server's reply.
	 */
	static Activity login(String name, String password) {
		Activity login = AppRun.open(LoginActivity.class);
		type(login, R.id.et_acount_name, name);
		type(login, R.id.et_acount_password, password);
		login.findViewById(R.id.bt_login).performClick();
		AppRun.idle(1500);
		return login;
	}

	@Test
	public void loginKeepsTheAccountAndRemembersNames() {
		// A wrong password shows the error toast and starts no screen.
		Activity wrong = login("13800000002", "12345x");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// On success the account is cached, and the cached token must exist in the server's tokens
		// store, so the cache holds the token the server issued.
		Activity login = login("13800000002", "123456");
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		Account cached = PridanorCache.getLoginInfo(login);
		assertEquals("10002", cached.id);
		assertEquals(Integer.valueOf(1), cached.roleType);
		assertNotNull(server.get("tokens", cached.loginToken));
		// A second login by e-mail adds a second remembered name, which the drop-down check below
		// counts.
		login("buyer@example.com", "123456");

		// UserNameAdapter: the remembered names drop down; a row's cross forgets it
		Activity again = AppRun.open(LoginActivity.class);
		// The name field is prefilled with the name of the most recent login.
		assertEquals("buyer@example.com", text(again, R.id.et_acount_name));
		again.findViewById(R.id.iv_spinner_name).performClick();
		// The drop-down is the application's latest popup window, and its content view is the
		// names list, with one row per remembered name.
		ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, names.getAdapter().getCount());
		// Row 0's view is built through getView to reach its delete cross. Only the e-mail name
		// remains afterwards, so row 0 held the first login's name.
		names.getAdapter().getView(0, null, names).findViewById(R.id.iv_lv_delete_username).performClick();
		assertEquals(Arrays.asList("buyer@example.com"), PridanorCache.getUserName(again));
		// After the delete, row 0 is the e-mail name, and picking it fills the name field.
		names.performItemClick(null, 0, 0);
		assertEquals("buyer@example.com", text(again, R.id.et_acount_name));
	}

	@Test
	public void registerFourStepsOpensMain() throws Exception {
		// Registration starts from the login screen's link, and the first step's agreement link
		// opens a web page that must carry the agreement title.
		Activity first = click(AppRun.open(LoginActivity.class), R.id.tv_register, 0);
		Activity agreement = click(first, R.id.tv_user_agreement, 0);
		assertTrue(page(shadowOf((WebView) agreement.findViewById(R.id.webview_common)).getLastLoadedUrl()).contains("用户协议"));
		type(first, R.id.et_register_acount_name, "13900000009");
		first.findViewById(R.id.bt_get_test_code).performClick();
		AppRun.idle(1500);
		// The expected code is read from the server rather than fixed, and it must match the toast
		// shown after the 1500 ms idle.
		String code = server.lastCode("13900000009");
		assertEquals(code, ShadowToast.getTextOfLatestToast());
		Button getCode = (Button) first.findViewById(R.id.bt_get_test_code);
		// The button stays unclickable while its countdown runs. Idling the main looper for 61
		// seconds outlasts the countdown, after which the button is clickable again with its
		// original label.
		assertFalse(getCode.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isClickable());
		assertEquals(first.getString(R.string.get_test_code), getCode.getText().toString());

		type(first, R.id.et_test_code, code);
		// With the right code, the next button opens the second step, which shows the phone number
		// handed on from step one.
		Activity second = click(first, R.id.bt_next, 1500);
		assertEquals("13900000009", text(second, R.id.tv_phone_number));
		type(second, R.id.et_input_password, "abc12345");
		type(second, R.id.et_input_password_again, "abc12345");
		// the toggle's click names a method the screen lacks: only its checked-change listener acts
		second.findViewById(R.id.tb_show_set_pwd).performClick();
		// The visible-password input type shows that the toggle's checked-change listener ran.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) second.findViewById(R.id.et_input_password)).getInputType());
		Activity third = click(second, R.id.bt_next_step, 0);
		// Picking the sell image sets the new account's role, which the server record below must
		// hold as roleType 1 together with the typed company name.
		third.findViewById(R.id.iv_sell).performClick();
		type(third, R.id.et_input_company_name, "New Foundry Ltd.");
		// The third step's submit gets 2500 ms before the fourth screen is taken, and the fourth
		// screen then idles another 1500 ms for its own load.
		Activity fourth = click(third, R.id.bt_third_next_step, 2500);
		assertTrue(fourth instanceof RegisterFourthActivity);
		AppRun.idle(1500);
		// A new account shows as not yet authenticated, with its authentication row visible.
		assertEquals(fourth.getString(R.string.unauthentication), text(fourth, R.id.tv_gister_name_authentic));
		assertEquals(View.VISIBLE, fourth.findViewById(R.id.rl_register_land_authentic).getVisibility());

		// Exactly one user matches phone, role and company, so registration wrote a single record
		// and no duplicate.
		assertEquals(1, server.find("users", u -> "13900000009".equals(u.getString("mobilePhone")) && u.getIntValue("roleType") == 1
				&& "New Foundry Ltd.".equals(u.getString("companyName"))).size());
		// Registration also caches the new account as logged in before the last step's button
		// opens MainActivity.
		assertEquals("13900000009", PridanorCache.getLoginInfo(fourth).mobilePhone);
		fourth.findViewById(R.id.bt_fourth_next_step).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		Activity login = AppRun.open(LoginActivity.class);
		Activity forget = click(login, R.id.tv_forget_password, 0);
		type(forget, R.id.et_forget_register_phone, "13800000001");
		forget.findViewById(R.id.bt_forget_get_test_code).performClick();
		AppRun.idle(1500);
		// The toast text is the code, and it is typed straight back into the code field.
		type(forget, R.id.et_forget_test_code, ShadowToast.getTextOfLatestToast().toString());
		Activity reinstall = click(forget, R.id.bt_forget_next_step, 1500);
		type(reinstall, R.id.et_reinstall_set_pwd, "newpass1");
		type(reinstall, R.id.et_sure_pwd, "newpass1");
		Activity back = click(reinstall, R.id.bt_reinstall_next_step, 1500);
		assertTrue(back instanceof LoginActivity);

		// After the change, the old password starts no screen, while the new one opens
		// MainActivity.
		assertNull(shadowOf(login("13800000001", "123456")).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(),
				shadowOf(login("13800000001", "newpass1")).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountSafetyShowsProfileAndChangesBothPasswords() {
		// loginAs logs in user 10001 before SettingsActivity opens, so the safety screen has a
		// profile to load.
		AppRun.loginAs(server, "10001");
		Activity settings = AppRun.open(SettingsActivity.class);
		Activity safe = click(settings, R.id.rl_account_and_safe, 1500);
		assertEquals("Li Lei", text(safe, R.id.tv_account_safe_name));
		assertEquals("buyer@example.com", text(safe, R.id.tv_account_safe_email));

		Activity pwd = click(safe, R.id.tv_account_safe_login_pwd, 0);
		type(pwd, R.id.et_input_old_password, "123456");
		type(pwd, R.id.et_set_new_password, "654321");
		type(pwd, R.id.et_sure_new_password, "654321");
		pwd.findViewById(R.id.bt_mine_modify_pwd).performClick();
		AppRun.idle(1500);
		// A successful change finishes the password screen. The server stores the md5 of the new
		// password, so the check compares against BackendServer.md5 and not the plain text.
		assertTrue(pwd.isFinishing());
		assertEquals(BackendServer.md5("654321"), server.get("users", "10001").getString("password"));

		// The pay password screen is opened from the same safety screen, which stays usable after
		// the login password screen has finished.
		Activity pay = click(safe, R.id.tv_account_safe_pay_pwd, 0);
		type(pay, R.id.et_input_old_pay_password, "888888");
		type(pay, R.id.et_set_new_pay_password, "112233");
		type(pay, R.id.et_sure_new_pay_password, "112233");
		pay.findViewById(R.id.bt_mine_modify_pay_pwd).performClick();
		AppRun.idle(1500);
		assertTrue(pay.isFinishing());
		assertEquals(BackendServer.md5("112233"), server.get("users", "10001").getString("payPassword"));
	}

	@Test
	public void safeExitEndsTheSession() {
		Account account = AppRun.loginAs(server, "10001");
		AppRun.open(MainActivity.class);
		AppRun.idle(1500);
		// Opening MainActivity after login turns push on. The test then logs in to the chat
		// service itself, so the exit has a chat session to end.
		assertTrue(PushManager.isPushEnabled(RuntimeEnvironment.getApplication()));
		// The callbacks are empty, and the idle and the getCurrentUser check below confirm the
		// login instead.
		EMChatManager.getInstance().login("10001", "123456", new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		AppRun.idle(500);
		assertEquals("10001", EMChatManager.getInstance().getCurrentUser());

		// MineFragment's settings row opens SettingsActivity with a plain intent
		Activity settings = AppRun.open(SettingsActivity.class);
		// Safe exit gets 2000 ms and must land on the visitor home.
		Activity home = click(settings, R.id.bt_safe_exit, 2000);
		assertTrue(home instanceof VisitorHomeActivity);
		// Exit clears the cached account and removes the token from the server. It also writes
		// exactly one userStatus record for the user with onlineFlag 1, turns push off and ends
		// the chat session.
		assertNull(PridanorCache.getLoginInfo(settings));
		assertNull(server.get("tokens", account.loginToken));
		assertEquals(1, server.find("userStatus", s -> "10001".equals(s.getString("userId")) && "1".equals(s.getString("onlineFlag"))).size());
		assertFalse(PushManager.isPushEnabled(RuntimeEnvironment.getApplication()));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
