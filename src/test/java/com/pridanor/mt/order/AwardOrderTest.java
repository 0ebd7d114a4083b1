/*
 * Drives one inquiry from quote to confirmed order, using two logins on one BackendServer. The
 * test loads an inquiry of company 10001 and a product of user 10002. Then 10002 quotes through
 * the fast-quote dialog, 10001 awards that quotation, and 10002 logs in again to confirm the order
 * the award created. Each step is checked against the notices and orders the server stores, and
 * the later steps use the order number read back after the award. detail, operate, row, tap and
 * status come from OrderRun through the static import.
 */
package com.pridanor.mt.order;

import static com.pridanor.mt.order.OrderRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.inquiryorder.InquiryOrderDetailTest;
import com.pridanor.mt.inquiryorder.Ui;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.QuotationDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.FastQuoteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The award makes the order: the supplier quotes, the buyer awards, the supplier confirms the order that the award made. */
@RunWith(RobolectricTestRunner.class)
public class AwardOrderTest {

	/**
	 * The inquiry number ties together the loaded inquiry, the notice lookup and the order lookup.
	 */
	private static final String NO = "RFQ201506120001";

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String contract(Activity detail, int id) {
		// Reads the content text inside the contract row with this id; the contract panel must be
		// opened first.
		return ((TextView) detail.findViewById(id).findViewById(R.id.tv_common_desc_content)).getText().toString();
	}

	@Test
	public void supplierConfirmsTheOrderThatTheAwardMade() {
		server.load("{\"inquiries\":[{\"inquiryOrderNo\":\"" + NO + "\",\"inquiryOrderName\":\"Pump shafts\",\"companyId\":\"10001\",\"status\":1,"
				+ "\"endDate\":\"2099/12/31\",\"bidInviteWay\":0,\"penalty\":1,\"guaranteeMoneyRatio\":\"5\",\"warrantyPeriod\":\"12\","
				+ "\"productDetails\":[{\"productName\":\"Shaft 40\",\"productNumber\":100,\"productNo\":\"BP0011\",\"buyerProductNo\":\"BP0011\"}]}],"
				+ "\"products\":[{\"id\":\"P2\",\"userId\":\"10002\",\"productNo\":\"SP-SHAFT\",\"productName\":\"Turned shaft\",\"productType\":2}]}");

		// the supplier's quick quote from the inquiry's detail; the buyer is told
		Activity quoting = InquiryOrderDetailTest.detail(server, "10002", NO);
		quoting.findViewById(R.id.btn_io_detail_operate).performClick();
		AppRun.idle(200);
		// The operate button opens a choice dialog, and its phone fast-quote row opens
		// FastQuoteDialog.
		Ui.dialog().findViewById(R.id.ll_io_fast_quote_on_phone).performClick();
		AppRun.idle(300);
		FastQuoteDialog quote = (FastQuoteDialog) Ui.dialog();
		ListView rows = (ListView) quote.findViewById(R.id.lv_io_fast_quote);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_io_fast_quote_product_unit_cost)).setText("25");
		// A unit cost of 25 on the first row, for a product number of 100, gives the 2,500.00
		// total seen later at confirmation.
		quote.doubleRightBtn.performClick();
		AppRun.idle(1500);
		// Submitting the quote stores a notice naming the inquiry, addressed to the buyer 10001.
		assertEquals("10001", server.find("notices", n -> n.getString("content").contains(NO)).get(0).getString("userId"));

		// the buyer awards it: close or calibrate, the quotation, confirm
		Activity awarding = InquiryOrderDetailTest.detail(server, "10001", NO);
		awarding.findViewById(R.id.btn_io_detail_operate).performClick();
		AppRun.idle(200);
		// The first entry of the buyer's choice list opens the quotation dialog, whose first row
		// selects the only quotation.
		Ui.tapItem((ListView) Ui.dialog().findViewById(R.id.lv_common_dialog), 0);
		AppRun.idle(300);
		QuotationDialog quotes = (QuotationDialog) Ui.dialog();
		Ui.tapItem((ListView) quotes.findViewById(R.id.lv_io_detail_supplier_quote), 0);
		// Both the QuotationDialog's right button and the CommonDialog confirmation after it must
		// be pressed before the award is sent.
		quotes.doubleRightBtn.performClick();
		AppRun.idle(300);
		((CommonDialog) Ui.dialog()).doubleRightBtn.performClick();
		AppRun.idle(1500);
		// The award creates the order; its number is read back from the server because the test
		// does not choose it.
		JSONObject order = server.find("orders", o -> NO.equals(o.getString("inquiryOrderNo"))).get(0);
		String orderNo = order.getString("orderNo");
		assertEquals("10002", order.getString("supplierId"));
		// Just after the award, the order is at status 1, with exactly one notice to supplier
		// 10002 that names it.
		assertEquals(1, status(server, orderNo));
		assertEquals(1, server.find("notices", n -> "10002".equals(n.getString("userId")) && n.getString("content").contains(orderNo)).size());

		// the supplier links its product to the buyer's and accepts; the contract shows the inquiry's terms
		AppRun.loginAs(server, "10002");
		Activity detail = detail(orderNo);
		Dialog confirm = operate(detail);
		ListView products = (ListView) confirm.findViewById(R.id.lv_order_confirm);
		// 25 × 100 shown with a grouping comma and two decimals.
		assertEquals("2,500.00", ((TextView) confirm.findViewById(R.id.tv_order_confirm_final_quotation)).getText().toString());
		row(products, 0).findViewById(R.id.tv_order_associate_product_number).performClick();
		AppRun.idle(1200);
		Dialog associate = Ui.dialog();
		// Switches the dialog to products not yet associated, then picks the first history row
		// past any headers.
		tap(associate, R.id.tv_not_associate_product);
		ListView history = (ListView) associate.findViewById(R.id.lv_associate_product);
		history.performItemClick(null, history.getHeaderViewsCount(), 0);
		tap(associate, R.id.btn_common_dialog_three_right);
		// In these three-button dialogs, the right button saves the association and the centre
		// button accepts the order, moving it to status 2.
		tap(confirm, R.id.btn_common_dialog_three_center);
		assertEquals(2, status(server, orderNo));
		detail.findViewById(R.id.tv_order_contract).performClick();
		// The loaded inquiry's penalty of 1 shows as yes, and its ratio of 5 is formatted through
		// the ratio string resource.
		assertEquals(detail.getString(R.string.yes), contract(detail, R.id.view_order_detail_contract_penalty));
		assertEquals(detail.getString(R.string.io_proportion_of_quality_retention_money_value, "5"),
				contract(detail, R.id.view_order_detail_contract_guarantee_money_ratio));
		assertEquals(detail.getString(R.string.order_datail_contract_no_value), contract(detail, R.id.view_order_detail_contract_guarantee_time_limit));
	}
}
