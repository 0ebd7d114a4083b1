/*
 * Checks two refusals on the payment path, each against server state that must stay as it was. A
 * wrong pay password with a valid code leaves order PO201506170003 at status 3 and the balance
 * unchanged. A supplier whose bank account is unaudited gets a notice dialog in place of a code,
 * and no SMS record is stored.
 */
package com.pridanor.mt.order;

import static com.pridanor.mt.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.BankCommitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** What is refused: a wrong pay password, a code for an unaudited bank account. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void wrongPayPasswordLeavesBalanceAndStatus() {
		AppRun.loginAs(server, "10001");
		double balance = server.get("users", "10001").getDoubleValue("balance");
		Dialog pwd = tap(operate(detail("PO201506170003")), R.id.btn_common_dialog_double_right);
		type(pwd, R.id.et_order_payment_password, "111111");
		tap(pwd, R.id.tv_get_pay_code);
		type(pwd, R.id.et_order_code, smsCode(server, "10001"));
		tap(pwd, R.id.btn_common_dialog_double_right);
		// The toast is compared with the exact text the app shows for a wrong pay password.
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(3, status(server, "PO201506170003"));
		assertEquals(balance, server.get("users", "10001").getDoubleValue("balance"), 0.001);
	}

	@Test
	public void unauditedBankAccountGetsNoCode() {
		// The audit flag is cleared on the server before login and before the detail opens.
		server.get("users", "10002").put("bankaudit", 0);
		AppRun.loginAs(server, "10002");
		Dialog notice = tap(operate(detail("PO201506170011")), R.id.tv_get_pay_code);
		assertTrue(notice instanceof BankCommitDialog);
		// With no code request stored for the user, get returns null.
		assertEquals(null, server.get("sms", "10002"));
	}
}
