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
import com.pridanor.mt.modules.account.ui.RegisterFirstActivity;
import com.pridanor.mt.modules.account.ui.RegisterSecondActivity;
import com.pridanor.mt.modules.account.ui.RegisterThirdActivity;
import com.pridanor.mt.modules.mine.ui.setting.AccountSafeActivity;
import com.pridanor.mt.modules.mine.ui.setting.ModifyPayPwdActivity;
import com.pridanor.mt.modules.mine.ui.setting.ModifyPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The rules the account jobs rest on: codes, taken phones, tokens, the screens' own checks. */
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

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static void clickAndWait(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.idle(1500);
	}

	@Test
	public void wrongCodeDoesNotPass() {
		Activity first = AppRun.open(RegisterFirstActivity.class);
		type(first, R.id.et_register_acount_name, "13900000008");
		clickAndWait(first, R.id.bt_get_test_code);
		String code = server.lastCode("13900000008");
		type(first, R.id.et_test_code, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
		clickAndWait(first, R.id.bt_next);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void takenPhoneIsRefusedAtCodeAndAtRegister() {
		Activity first = AppRun.open(RegisterFirstActivity.class);
		type(first, R.id.et_register_acount_name, "13800000001");
		clickAndWait(first, R.id.bt_get_test_code);
		assertEquals("该手机号码已注册", toast());
		assertTrue(first.findViewById(R.id.bt_get_test_code).isClickable());

		Account taken = new Account();
		taken.mobilePhone = "13800000002";
		taken.password = "abcdef";
		Activity third = AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				RegisterThirdActivity.class)).putExtra("Account", taken));
		third.findViewById(R.id.iv_buy).performClick();
		type(third, R.id.et_input_company_name, "Copy Ltd.");
		clickAndWait(third, R.id.bt_third_next_step);
		assertEquals("该手机号码已注册", toast());
		assertNull(shadowOf(third).getNextStartedActivity());
		assertEquals(5, server.kind("users").size());
	}

	@Test
	public void badTokenOpensLogin() {
		Account account = AppRun.loginAs(server, "10001");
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
		assertTrue(server.kind("tokens").isEmpty());

		Activity second = AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				RegisterSecondActivity.class)).putExtra("mobilePhone", "13900000007"));
		type(second, R.id.et_input_password, "abcde");
		type(second, R.id.et_input_password_again, "abcde");
		second.findViewById(R.id.bt_next_step).performClick();
		assertEquals(second.getString(R.string.length_pwd), toast());
		type(second, R.id.et_input_password_again, "abcdef");
		second.findViewById(R.id.bt_next_step).performClick();
		assertEquals(second.getString(R.string.no_same_password), toast());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void oldPasswordsMustMatch() {
		AppRun.loginAs(server, "10001");
		Activity pwd = AppRun.open(ModifyPwdActivity.class);
		type(pwd, R.id.et_input_old_password, "111111");
		type(pwd, R.id.et_set_new_password, "654321");
		type(pwd, R.id.et_sure_new_password, "654321");
		clickAndWait(pwd, R.id.bt_mine_modify_pwd);
		assertEquals("原密码错误", toast());
		assertEquals(BackendServer.md5("123456"), server.get("users", "10001").getString("password"));

		Activity pay = AppRun.open(ModifyPayPwdActivity.class);
		type(pay, R.id.et_input_old_pay_password, "123456");
		type(pay, R.id.et_set_new_pay_password, "112233");
		type(pay, R.id.et_sure_new_pay_password, "112233");
		clickAndWait(pay, R.id.bt_mine_modify_pay_pwd);
		assertEquals("原密码错误", toast());
		assertEquals(BackendServer.md5("888888"), server.get("users", "10001").getString("payPassword"));
	}
}
