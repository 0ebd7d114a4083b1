/*
 * Walks buyer 10001 through order steps on orders the BackendServer already holds, using a
 * separate order for each starting point: confirming, paying, receipt onward, and the guarantee
 * money. Each step opens the order detail, presses its operate button through OrderRun.operate and
 * drives the dialog that appears. It then reads the status and money fields straight from the
 * server's order record. Payments that need a code request one with tv_get_pay_code and read it
 * back with smsCode, so the request must come before the code is typed.
 */
package com.pridanor.mt.order;

import static com.pridanor.mt.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The buyer's steps, each from OrderDetailActivity's button, by status. */
@RunWith(RobolectricTestRunner.class)
public class BuyerStepsTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// Every test here acts as the buyer, so the login is done once in setUp.
		AppRun.loginAs(server, "10001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void confirmsNewUnitPriceThenPaysPlatformFromBalance() {
		// operate returns the dialog that the detail's operate button opened.
		Dialog confirm = operate(detail("PO201506170000"));
		ListView products = (ListView) confirm.findViewById(R.id.lv_order_confirm);
		((TextView) row(products, 0).findViewById(R.id.et_confirm_order_product_your_unit_price)).setText("110");
		// A unit price of 110 gives 11,000.00, so the first row's quantity is 100.
		assertEquals("11,000.00", ((TextView) confirm.findViewById(R.id.tv_order_confirm_final_quotation)).getText().toString());
		tap(confirm, R.id.btn_common_dialog_double_right);
		// Confirming moves the order to status 1 and stores the new total as contractPayment.
		assertEquals(1, status(server, "PO201506170000"));
		assertEquals(11000.0, server.get("orders", "PO201506170000").getJSONObject("contract").getDoubleValue("contractPayment"), 0.001);

		// status 3: the bank transfer shows the account to pay from; the balance pays
		Activity detail = detail("PO201506170003");
		Dialog pay = operate(detail);
		tap(pay, R.id.ll_charge_offline);
		// tap returns the dialog that the tap brought up; choosing offline charge and confirming
		// brings up the bank dialog.
		Dialog bank = tap(pay, R.id.btn_common_dialog_double_right);
		assertEquals("13800000001", ((TextView) bank.findViewById(R.id.tv_order_bank_dialog_my_dgnumber)).getText().toString());
		// The bank dialog's single button is hidden, so it is closed with its close icon.
		assertEquals(View.GONE, bank.findViewById(R.id.btn_common_dialog_single).getVisibility());
		tap(bank, R.id.iv_order_bank_dialog_close);

		// The balance is read before paying, so the 12000 deduction can be checked afterwards.
		double balance = server.get("users", "10001").getDoubleValue("balance");
		// With no offline choice this time, the same operate button leads to the pay-password
		// dialog.
		Dialog pwd = tap(operate(detail), R.id.btn_common_dialog_double_right);
		type(pwd, R.id.et_order_payment_password, "888888");
		tap(pwd, R.id.tv_get_pay_code);
		// The code request is stored under the user's id with the tranType the payment uses.
		assertEquals("CNFPYC", server.get("sms", "10001").getString("tranType"));
		type(pwd, R.id.et_order_code, smsCode(server, "10001"));
		tap(pwd, R.id.btn_common_dialog_double_right);
		assertEquals(4, status(server, "PO201506170003"));
		// The balance drops by 12000, one trade record is written, and the operate button is
		// disabled afterwards.
		assertEquals(balance - 12000.0, server.get("users", "10001").getDoubleValue("balance"), 0.001);
		assertEquals(1, server.find("trades", t -> "PO201506170003".equals(t.getString("orderNo"))).size());
		assertFalse(detail.findViewById(R.id.btn_order_detail_operate).isEnabled());
	}

	@Test
	public void receivesInspectsConfirmsInvoiceAndPaysAmountThenGuarantee() {
		Activity detail = detail("PO201506170007");
		// Each operate call opens the dialog for the order's current status; three plain
		// confirmations move it from 7 to 8, 9 and then 10.
		tap(operate(detail), R.id.btn_common_dialog_double_right);
		assertEquals(8, status(server, "PO201506170007"));
		tap(operate(detail), R.id.btn_common_dialog_double_right);
		assertEquals(9, status(server, "PO201506170007"));
		tap(operate(detail), R.id.btn_common_dialog_double_right);
		assertEquals(10, status(server, "PO201506170007"));
		Dialog pwd = tap(operate(detail), R.id.btn_common_dialog_double_right);
		type(pwd, R.id.et_order_payment_password, "888888");
		tap(pwd, R.id.tv_get_pay_code);
		type(pwd, R.id.et_order_code, smsCode(server, "10001"));
		tap(pwd, R.id.btn_common_dialog_double_right);
		assertEquals(11, status(server, "PO201506170007"));
		// The amount payment moves the order to status 11 and stores payAmount.
		assertEquals(10800.0, server.get("orders", "PO201506170007").getJSONObject("contract").getDoubleValue("payAmount"), 0.001);

		// status 13: the guarantee money, with the pay password alone
		Dialog guarantee = operate(detail("PO201506170013"));
		// The guarantee amount is filled in as 850.0, the string form of a double.
		assertEquals("850.0", ((TextView) guarantee.findViewById(R.id.et_order_confirm_payment_to_pay)).getText().toString());
		pwd = tap(guarantee, R.id.btn_common_dialog_double_right);
		// isShown is false when the view or any parent is hidden, so the code row cannot be
		// reached.
		assertFalse(pwd.findViewById(R.id.ll_buyer_get_code).isShown());
		type(pwd, R.id.et_order_payment_password, "888888");
		tap(pwd, R.id.btn_common_dialog_double_right);
		assertEquals(14, status(server, "PO201506170013"));
		assertTrue(server.get("orders", "PO201506170013").getJSONObject("contract").getDoubleValue("payGuaranteeMoney") == 850.0);
	}
}
