/*
 * Drives the buyer's operate button on InquiryOrderDetailActivity, opened for user 10001 through
 * InquiryOrderDetailTest.detail. It checks which dialog each inquiry status brings up and what
 * confirming it writes to the server's inquiries store. operate clicks the enabled button, idles
 * 200 ms and asserts the dialog's class before returning the dialog, so its buttons can be
 * pressed. status reads the stored value back after each action.
 */
package com.pridanor.mt.inquiryorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.CloseDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.CloseOrCalibrateDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.QuotationDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.ReleaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The buyer's dialogs on InquiryOrderDetailActivity: close, close or calibrate, calibrate, release. */
@RunWith(RobolectricTestRunner.class)
public class BuyerDialogsTest {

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
	 * expected must name a CommonDialog subclass, or the cast fails after the instance check
	 * passes.
	 */
	private static CommonDialog operate(Activity detail, Class<? extends Dialog> expected) {
		assertTrue(detail.findViewById(R.id.btn_io_detail_operate).isEnabled());
		detail.findViewById(R.id.btn_io_detail_operate).performClick();
		AppRun.idle(200);
		assertTrue(expected.isInstance(Ui.dialog()));
		return (CommonDialog) Ui.dialog();
	}

	/**
	 * fastjson's getIntValue reads a missing status field as 0.
	 */
	private static int status(BackendServer server, String no) {
		return server.get("inquiries", no).getIntValue("status");
	}

	@Test
	public void buyerClosesInquiringAndQuotedOrdersAndReleasesAnEndedOne() {
		Activity detail = InquiryOrderDetailTest.detail(server, "10001", "RFQ201506100001");
		// Confirming the close dialog sets status 4 and disables the operate button.
		operate(detail, CloseDialog.class).doubleRightBtn.performClick();
		AppRun.idle(1500);
		assertEquals(4, status(server, "RFQ201506100001"));
		assertFalse(detail.findViewById(R.id.btn_io_detail_operate).isEnabled());

		Activity quoted = InquiryOrderDetailTest.detail(server, "10001", "RFQ201506100005");
		// A quoted order offers a list instead, and item 1 closes it, also to status 4.
		CommonDialog d = operate(quoted, CloseOrCalibrateDialog.class);
		Ui.tapItem((ListView) d.findViewById(R.id.lv_common_dialog), 1);
		AppRun.idle(1500);
		assertEquals(4, status(server, "RFQ201506100005"));

		// a status outside 1 to 4 offers the release
		server.load("{\"inquiries\":[{\"inquiryOrderNo\":\"RFQ201506110003\",\"inquiryOrderName\":\"Ended\",\"companyId\":\"10001\",\"status\":5,\"endDate\":\"2099/12/31\"}]}");
		Activity ended = InquiryOrderDetailTest.detail(server, "10001", "RFQ201506110003");
		// Confirming the release sets status 1, and the same button then offers the close dialog,
		// as it does for the first order.
		operate(ended, ReleaseDialog.class).doubleRightBtn.performClick();
		AppRun.idle(1500);
		assertEquals(1, status(server, "RFQ201506110003"));
		operate(ended, CloseDialog.class);
	}

	@Test
	public void calibrateTakesThePickedSupplier() {
		Activity detail = InquiryOrderDetailTest.detail(server, "10001", "RFQ201506100004");
		CommonDialog d = operate(detail, CloseOrCalibrateDialog.class);
		// Item 0 of the list opens the quotation dialog, and confirming with no quote picked only
		// shows a prompt toast.
		Ui.tapItem((ListView) d.findViewById(R.id.lv_common_dialog), 0);
		AppRun.idle(300);
		QuotationDialog quotes = (QuotationDialog) Ui.dialog();
		quotes.doubleRightBtn.performClick();
		assertEquals(detail.getString(R.string.io_please_select_supplier), Ui.toast());

		ListView lv = (ListView) quotes.findViewById(R.id.lv_io_detail_supplier_quote);
		assertEquals(2, lv.getAdapter().getCount());
		// The adapter order of the two quotes is not relied on, so the row whose supplier is
		// company 10003 is picked wherever it sits.
		int pick = "10003".equals(((Quotation) lv.getAdapter().getItem(0)).supplier.companyId) ? 0 : 1;
		Ui.tapItem(lv, pick);
		quotes.doubleRightBtn.performClick();
		AppRun.idle(300);
		// Confirming the pick brings up a second confirmation dialog, and only its right button
		// commits the choice.
		CommonDialog confirm = (CommonDialog) Ui.dialog();
		confirm.doubleRightBtn.performClick();
		AppRun.idle(1500);

		JSONObject io = server.get("inquiries", "RFQ201506100004");
		// Calibration sets status 3 and stores the picked quote, company 10003 with a total of
		// 4600, as bidQuotation. The operate button is then disabled.
		assertEquals(3, io.getIntValue("status"));
		assertEquals("10003", io.getJSONObject("bidQuotation").getString("companyId"));
		assertEquals(4600.0, io.getJSONObject("bidQuotation").getDoubleValue("totalQuotePrice"), 0.001);
		assertFalse(detail.findViewById(R.id.btn_io_detail_operate).isEnabled());
	}
}
