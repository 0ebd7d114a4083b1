/*
 * Drives a supplier, user 10002, through the order steps that OrderDetailActivity's operate button
 * opens, using OrderRun's helpers to open the detail, tap dialog views and read back server
 * records. Each test acts only through the dialogs on screen, then asserts on what the
 * BackendServer stored: an order's status field, its delivery entries, a user's balance, an
 * evaluation. The UI's requests are therefore checked by their effect, not by their wire form.
 * Tests share nothing but the server started in setUp and stopped in tearDown.
 */
package com.pridanor.mt.order;

import static com.pridanor.mt.order.OrderRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The supplier's steps, each from OrderDetailActivity's button, by status. */
@RunWith(RobolectricTestRunner.class)
public class SupplierStepsTest {

	/**
	 * Started anew for each test; the assertions read its collections (orders, products, users,
	 * sms, evaluations).
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// The login needs the running server it is given, so it must follow startServer.
		AppRun.loginAs(server, "10002");
	}

	@After
	public void tearDown() {
		// Stopping here keeps one test's server data from reaching the next test.
		server.stop();
	}

	@Test
	public void confirmsOrderWithLinkedProductsThenContract() {
		// A product of this supplier already exists so that the not-linked tab later has exactly
		// one entry to pick.
		server.load("{\"products\":[{\"id\":\"P1\",\"userId\":\"10002\",\"productNo\":\"SP-OLD\",\"productName\":\"Old impeller\",\"productType\":2}]}");
		Activity detail = detail("PO201506170001");
		Dialog confirm = operate(detail);
		// The confirm dialog stays open throughout, so its product list is kept and its first row
		// re-read after each linking.
		ListView products = (ListView) confirm.findViewById(R.id.lv_order_confirm);
		// Confirming before any row has a product linked must be refused with this toast.
		tap(confirm, R.id.btn_common_dialog_three_center);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_please_associate_product), ShadowToast.getTextOfLatestToast());

		// a new product: number from the server, a category from the pop-up, a name
		row(products, 0).findViewById(R.id.tv_order_associate_product_number).performClick();
		AppRun.idle(1200);
		// The associate dialog comes from a row's click, not from a dialog view, so it is fetched
		// directly rather than through tap.
		Dialog associate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Dialog add = tap(associate, R.id.btn_common_dialog_three_center);
		// The product number is filled from the server before anything is typed; only its prefix
		// is checked.
		assertTrue(((TextView) add.findViewById(R.id.tv_add_product_no)).getText().toString().startsWith("SP"));
		add.findViewById(R.id.tv_order_product_classify).performClick();
		// The category list is a PopupWindow, not a dialog, so it is read from the application's
		// shadow; the item at position 1 is picked.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView()).performItemClick(null, 1, 0);
		type(add, R.id.et_add_product_name, "Impeller D250 cast");
		tap(add, R.id.btn_common_dialog_double_right);
		assertFalse(associate.isShowing());
		// The new product is found by its name because its number was generated on the server.
		String added = server.find("products", p -> "Impeller D250 cast".equals(p.getString("productName"))).get(0).getString("productNo");
		assertEquals(added, ((TextView) row(products, 0).findViewById(R.id.tv_order_associate_product_number)).getText().toString());

		// the older product, from the not-linked tab
		row(products, 0).findViewById(R.id.tv_order_associate_product_number).performClick();
		AppRun.idle(1200);
		associate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The history count leaves out header and footer views; one entry is expected, and
		// clicking the first position after the headers links SP-OLD.
		tap(associate, R.id.tv_not_associate_product);
		ListView history = (ListView) associate.findViewById(R.id.lv_associate_product);
		assertEquals(1, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
		history.performItemClick(null, history.getHeaderViewsCount(), 0);
		tap(associate, R.id.btn_common_dialog_three_right);
		assertEquals("SP-OLD", ((TextView) row(products, 0).findViewById(R.id.tv_order_associate_product_number)).getText().toString());
		// Linking writes the buyer's product number onto the existing product P1 on the server.
		assertEquals("BP0007", server.get("products", "P1").getString("buyerProductNo"));

		// With a product on the row the same button now succeeds, giving status 2; a second pass
		// through the operate button gives 3 and disables it.
		tap(confirm, R.id.btn_common_dialog_three_center);
		assertEquals(2, status(server, "PO201506170001"));
		tap(operate(detail), R.id.btn_common_dialog_three_center);
		assertEquals(3, status(server, "PO201506170001"));
		assertFalse(detail.findViewById(R.id.btn_order_detail_operate).isEnabled());
	}

	@Test
	public void paymentArrivedShowsOperateOnPc() {
		// This order is loaded with status 4, for which the button opens only a text dialog with a
		// single button.
		server.load("{\"orders\":[{\"orderNo\":\"PO201506170004\",\"status\":4,\"buyerId\":\"10001\",\"supplierId\":\"10002\",\"inquiryOrderNo\":\"RFQ201506100007\"}]}");
		Dialog pc = operate(detail("PO201506170004"));
		assertTrue(pc.isShowing());
		TextView text = (TextView) pc.findViewById(R.id.tv_common_dialog_only_text);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_please_operate_on_pc), text.getText().toString());
		tap(pc, R.id.btn_common_dialog_single);
		assertFalse(pc.isShowing());
	}

	@Test
	public void deliversWithChosenArrivalDate() {
		Dialog deliver = operate(detail("PO201506170006"));
		// The date field opens a separate wheel dialog; btn_time_ok writes the chosen date back
		// into the deliver dialog as yyyy/MM/dd.
		Dialog wheel = tap(deliver, R.id.tv_order_expect_receive_date);
		tap(wheel, R.id.btn_time_ok);
		String date = ((TextView) deliver.findViewById(R.id.tv_order_expect_receive_date)).getText().toString();
		assertTrue(date, date.matches("\\d{4}/\\d{2}/\\d{2}"));
		// The quantity typed into the first row becomes currentDeliverNumber of the first delivery
		// entry stored on the server.
		ListView products = (ListView) deliver.findViewById(R.id.lv_order_deliver);
		((TextView) row(products, 0).findViewById(R.id.et_order_deliver_item_real_quantity)).setText("7");
		tap(deliver, R.id.btn_common_dialog_double_right);
		assertEquals(7, status(server, "PO201506170006"));
		JSONObject sent = server.get("orders", "PO201506170006").getJSONArray("delivery").getJSONObject(0);
		assertEquals(date, sent.getString("expectedArrivalDate"));
		assertEquals(7, sent.getJSONArray("productDetails").getJSONObject(0).getIntValue("currentDeliverNumber"));
	}

	@Test
	public void confirmsPaymentWithSmsCodeRefusesGuaranteeAndEvaluates() {
		// Read first so the assertion checks the change of 10800.0, not an absolute balance.
		double balance = server.get("users", "10002").getDoubleValue("balance");
		Dialog pay = operate(detail("PO201506170011"));
		// Requesting the code makes the server record it under the user, so smsCode can read it
		// back and type it as a user would.
		tap(pay, R.id.tv_get_pay_code);
		type(pay, R.id.et_order_code, smsCode(server, "10002"));
		tap(pay, R.id.btn_common_dialog_three_center);
		assertEquals(13, status(server, "PO201506170011"));
		assertEquals(balance + 10800.0, server.get("users", "10002").getDoubleValue("balance"), 0.001);

		// Tapping the left button of this order's dialog leaves it at status 13.
		tap(operate(detail("PO201506170014")), R.id.btn_common_dialog_three_left);
		assertEquals(13, status(server, "PO201506170014"));

		Activity done = detail("PO201506170016");
		Dialog evaluate = operate(done);
		tap(evaluate, R.id.iv_evaluation_star_4);
		type(evaluate, R.id.et_evaluation_content, "Paid on time");
		tap(evaluate, R.id.btn_common_dialog_double_right);
		// The server keys an evaluation by order number and user id joined with '#'; the fourth
		// star gives starLevel 4.
		assertEquals(4, server.get("evaluations", "PO201506170016#10002").getIntValue("starLevel"));
		assertFalse(done.findViewById(R.id.btn_order_detail_operate).isEnabled());
	}
}
