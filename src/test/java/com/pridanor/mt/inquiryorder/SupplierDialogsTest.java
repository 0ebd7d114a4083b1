/*
 * Tests the supplier's actions on the inquiry detail screen: declining an invitation, following
 * for the PC, a quick quote with its success dialog, revoking the quote, and the rules a quote
 * must pass. Each test gets a detail activity from InquiryOrderDetailTest.detail. operate clicks
 * the operate button and checks the class of Ui.dialog, the latest dialog shown. fastQuote and
 * quote build on operate to fill in and submit the quick quote. Results are checked on screen and
 * in the stub server's records, whose keys join ids with '#'.
 */
package com.pridanor.mt.inquiryorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.FastQuoteDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.FastQuoteSuccessDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.PartakeQuoteDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.RevokeQuoteDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.SupplierOperateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The supplier's dialogs on InquiryOrderDetailActivity: decline, follow on the PC, quick quote, revoke; the quote rules. */
@RunWith(RobolectricTestRunner.class)
public class SupplierDialogsTest {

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
	 * Clicks operate, waits 200 ms for the dialog, and fails unless the latest dialog has the
	 * expected class; callers cast the returned dialog, so this check comes before any cast.
	 */
	private static Dialog operate(Activity detail, Class<? extends Dialog> expected) {
		detail.findViewById(R.id.btn_io_detail_operate).performClick();
		AppRun.idle(200);
		Dialog d = Ui.dialog();
		assertTrue(expected.isInstance(d));
		return d;
	}

	/** The quick quote dialog, from the operate button and the phone option. */
	private static FastQuoteDialog fastQuote(Activity detail) {
		operate(detail, SupplierOperateDialog.class).findViewById(R.id.ll_io_fast_quote_on_phone).performClick();
		AppRun.idle(300);
		return (FastQuoteDialog) Ui.dialog();
	}

	/** Types a unit price into the quick quote's row and confirms. */
	private static void quote(FastQuoteDialog d, String price) {
		// getChildAt(0) is the first laid-out row, so only the first product row gets the typed
		// unit price.
		ListView lv = (ListView) d.findViewById(R.id.lv_io_fast_quote);
		((EditText) lv.getChildAt(0).findViewById(R.id.et_io_fast_quote_product_unit_cost)).setText(price);
		// The right button confirms. The 1500 ms idle lets the submit reach the server and the
		// success dialog or a rejection toast appear.
		d.doubleRightBtn.performClick();
		AppRun.idle(1500);
	}

	@Test
	public void invitedSupplierDeclines() {
		// The status line shows the directed-participation prompt, and operate must open
		// PartakeQuoteDialog instead of the usual operate dialog.
		Activity detail = InquiryOrderDetailTest.detail(server, "10002", "RFQ201506100003");
		assertEquals(detail.getString(R.string.io_confirm_participate_quotation_directional),
				InquiryOrderDetailTest.text(detail, R.id.tv_io_detail_status));
		CommonDialog d = (CommonDialog) operate(detail, PartakeQuoteDialog.class);
		// The left button declines. The partake record, keyed inquiry#supplier, stores isPartake
		// false, and the operate button is disabled afterwards.
		d.doubleLeftBtn.performClick();
		AppRun.idle(1500);
		assertEquals(Boolean.FALSE, server.get("partakes", "RFQ201506100003#10002").getBoolean("isPartake"));
		assertFalse(detail.findViewById(R.id.btn_io_detail_operate).isEnabled());
	}

	@Test
	public void supplierFollowsForThePcThenQuotesAndRevokes() {
		Activity detail = InquiryOrderDetailTest.detail(server, "10002", "RFQ201506100002");
		// The PC option stores a follow record; its key puts the supplier first (10002#RFQ…),
		// while quote and partake keys put the inquiry first.
		operate(detail, SupplierOperateDialog.class).findViewById(R.id.tv_io_concern_and_quote_on_pc).performClick();
		AppRun.idle(1500);
		assertNotNull(server.get("follows", "10002#RFQ201506100002"));

		FastQuoteDialog d = fastQuote(detail);
		quote(d, "12.5");
		assertTrue(Ui.dialog() instanceof FastQuoteSuccessDialog);
		JSONObject q = server.get("quotes", "RFQ201506100002#10002");
		// A total of 10000.0 at 12.5 per unit matches a quantity of 800 on the priced product: 800
		// x 12.5 = 10000.
		assertEquals(10000.0, q.getDoubleValue("totalQuotePrice"), 0.001);
		assertEquals(12.5, q.getJSONArray("productDetails").getJSONObject(0).getDoubleValue("productUnitPrice"), 0.001);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_io_detail_already_quote).getVisibility());
		// The screen formats the total with a thousands separator and two decimals, so 10000.0
		// shows as 10,000.00.
		assertTrue(((TextView) detail.findViewById(R.id.tv_io_detail_already_quote_price)).getText().toString().contains("10,000.00"));

		// Cancelling the quote opens RevokeQuoteDialog. Its left button confirms, which removes
		// the stored quote and brings back the operate button.
		detail.findViewById(R.id.btn_io_detail_already_quote_cancel).performClick();
		AppRun.idle(200);
		assertTrue(Ui.dialog() instanceof RevokeQuoteDialog);
		((CommonDialog) Ui.dialog()).doubleLeftBtn.performClick();
		AppRun.idle(1500);
		assertNull(server.get("quotes", "RFQ201506100002#10002"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_io_detail_operate).getVisibility());
	}

	@Test
	public void quoteRulesPriceBoundsTotalAndEndDate() {
		// Loads two open inquiries from 10001. One has 20000 bolts, enough to push a total past
		// the limit, and the other's end date has already passed.
		server.load("{\"inquiries\":[{\"inquiryOrderNo\":\"RFQ201506110001\",\"inquiryOrderName\":\"Big lot\",\"companyId\":\"10001\",\"status\":1,"
				+ "\"endDate\":\"2099/12/31\",\"productDetails\":[{\"productName\":\"Bolt\",\"productNumber\":20000}]},"
				+ "{\"inquiryOrderNo\":\"RFQ201506110002\",\"inquiryOrderName\":\"Late\",\"companyId\":\"10001\",\"status\":1,"
				+ "\"endDate\":\"2015/06/01\",\"productDetails\":[{\"productName\":\"Nut\",\"productNumber\":10}]}]}");
		Activity detail = InquiryOrderDetailTest.detail(server, "10002", "RFQ201506110001");
		FastQuoteDialog d = fastQuote(detail);
		// Both 0 and 100000.01 get the unit-price range toast, so an accepted price lies above
		// zero and below 100000.01.
		quote(d, "0");
		assertEquals(detail.getString(R.string.io_unit_price_range_tips), Ui.toast());
		quote(d, "100000.01");
		assertEquals(detail.getString(R.string.io_unit_price_range_tips), Ui.toast());
		// 20000 x 50000 = 1000000000, over 999999999
		quote(d, "50000");
		assertEquals(detail.getString(R.string.io_total_price_range_tips), Ui.toast());
		// A rejected quote leaves the dialog open, which is why the same dialog d is reused for
		// the next try.
		assertTrue(d.isShowing());
		// 20000 x 49999.99 = 999999800, which is within 999999999. This quote passes, the dialog
		// closes and the server stores it.
		quote(d, "49999.99");
		assertFalse(d.isShowing());
		assertNotNull(server.get("quotes", "RFQ201506110001#10002"));

		Activity late = InquiryOrderDetailTest.detail(server, "10002", "RFQ201506110002");
		FastQuoteDialog ld = fastQuote(late);
		// A valid price on the inquiry past its end date is refused with the overdue toast, and no
		// quote is stored.
		quote(ld, "5");
		assertEquals(late.getString(R.string.io_quote_time_overdue), Ui.toast());
		assertNull(server.get("quotes", "RFQ201506110002#10002"));
	}
}
