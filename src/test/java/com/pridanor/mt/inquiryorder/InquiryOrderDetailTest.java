/*
 * Opens InquiryOrderDetailActivity the way a list row does and checks what a buyer and a supplier
 * each see. This covers quotes, the description list, the status popup, product images, the
 * buyer's page, the deal analysis and following. detail logs the user in, passes an InquiryOrder
 * holding only the order number as CURRENT_INQUIRY_ORDER and idles 1500 ms. BuyerDialogsTest opens
 * its screens through detail as well.
 */
package com.pridanor.mt.inquiryorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.ProductImgPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** InquiryOrderDetailActivity as a list row opens it: the detail, its panels and pages, and following. */
@RunWith(RobolectricTestRunner.class)
public class InquiryOrderDetailTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The detail of an inquiry order, opened for the user as its list row does. */
	public static Activity detail(BackendServer server, String userId, String inquiryOrderNo) {
		AppRun.loginAs(server, userId);
		// Only the order number is set, so every other field the screen shows must come from its
		// own load during the 1500 ms idle below.
		InquiryOrder row = new InquiryOrder();
		row.inquiryOrderNo = inquiryOrderNo;
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), InquiryOrderDetailActivity.class))
				.putExtra(InquiryOrderDetailActivity.CURRENT_INQUIRY_ORDER, row);
		Activity detail = AppRun.open(intent);
		AppRun.idle(1500);
		return detail;
	}

	/**
	 * Mirrors AccountJobsTest.text, which is package-private in another package and cannot be
	 * reached from here.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void buyerSeesQuotesAndPullsInANewOne() {
		Activity detail = detail(server, "10001", "RFQ201506100004");
		// The buyer-only panel is visible and lists 2 quotes as groups. Loading a third quote and
		// pulling the frame brings it in without reopening the screen.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_io_detail_buyer_only).getVisibility());
		ExpandableListView quotes = (ExpandableListView) detail.findViewById(R.id.exlv_io_detail_supplier);
		assertEquals(2, quotes.getExpandableListAdapter().getGroupCount());
		server.load("{\"quotes\":[{\"inquiryOrderNo\":\"RFQ201506100004\",\"companyId\":\"10004\",\"totalQuotePrice\":4700.0,\"quoteType\":1}]}");
		Ui.pull(detail.findViewById(R.id.fl_io_detail_view_frame));
		assertEquals(3, quotes.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void supplierSeesDetailStatusImagesAndBuyerPage() {
		Activity detail = detail(server, "10002", "RFQ201506100002");
		assertEquals("Huadong Machinery Co., Ltd.", text(detail, R.id.tv_io_buyer_company_name));
		ListView desc = (ListView) detail.findViewById(R.id.lv_io_detail_desc);
		// The description list has 15 rows for this order, the supplier-only panel is visible and
		// the operate button is enabled.
		assertEquals(15, desc.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_io_detail_supplier_only).getVisibility());
		assertTrue(detail.findViewById(R.id.btn_io_detail_operate).isEnabled());

		// Tapping the status row shows a popup listing 3 status lines, which is dismissed before
		// the next tap.
		detail.findViewById(R.id.rl_io_detail_status).performClick();
		PopupWindow status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(status.isShowing());
		assertEquals(3, ((ListView) status.getContentView().findViewById(R.id.lv_common_status)).getAdapter().getCount());
		status.dismiss();

		detail.findViewById(R.id.tv_io_product_detail_and_graph_paper).performClick();
		// Tapping the product header shows the product list. Row 0's view is built through getView
		// to reach its drawing icon, which starts the image pager with one image of the bracket
		// product.
		ListView products = (ListView) detail.findViewById(R.id.lv_io_product_detail_and_graph_paper);
		assertEquals(View.VISIBLE, products.getVisibility());
		products.getAdapter().getView(0, null, products).findViewById(R.id.iv_io_detail_product_paper).performClick();
		Activity pager = AppRun.follow(detail);
		assertTrue(pager instanceof ProductImgPagerActivity);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_product_image)).getAdapter().getCount());
		assertTrue(text(pager, R.id.tv_product_img_product_name).contains("Bracket"));

		// The buyer's company name links to its supplier page, with buyer company 10001 as belong.
		detail.findViewById(R.id.tv_io_buyer_company_name).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("CommonWebview.link.url").endsWith("supplier/info?belong=10001"));
	}

	@Test
	public void awardedSupplierSeesTheDealAnalysis() {
		// A quote from company 10003 is loaded before opening. The average shown, 13,000.00,
		// matches (12,000 + 14,000) / 2, with the supplier's own 12,000 quote as the other price.
		server.load("{\"quotes\":[{\"inquiryOrderNo\":\"RFQ201506100007\",\"companyId\":\"10003\",\"totalQuotePrice\":14000.0,\"quoteType\":1}]}");
		Activity detail = detail(server, "10002", "RFQ201506100007");
		// User 10002 won this order, so its status reads as won with an order generated.
		assertEquals(detail.getString(R.string.io_win_bid_and_generated_order_detail), text(detail, R.id.tv_io_detail_status));
		detail.findViewById(R.id.tv_io_deal_analysis).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_io_deal_analysis_detail).getVisibility());
		// The amounts are shown with thousands separators and two decimals.
		assertTrue(text(detail, R.id.tv_io_deal_analysis_detail_budget_price).contains("13,000.00"));
		assertTrue(text(detail, R.id.tv_io_deal_analysis_detail_average_price).contains("13,000.00"));
		assertTrue(text(detail, R.id.tv_io_deal_analysis_detail_your_price).contains("12,000.00"));
	}

	@Test
	public void supplierUnfollowsThenFollowsAgain() {
		Activity detail = detail(server, "10002", "RFQ201506100001");
		TextView concern = (TextView) detail.findViewById(R.id.tv_io_detail_concern);
		assertEquals(View.VISIBLE, concern.getVisibility());
		// User 10002 already follows this order, so the button starts out as followed.
		assertEquals(detail.getString(R.string.io_already_concern), concern.getText().toString());
		concern.performClick();
		AppRun.idle(1500);
		// Unfollowing removes the follows record keyed userId#orderNo and unselects the button.
		// Following again recreates the record and toasts success.
		assertEquals(null, server.get("follows", "10002#RFQ201506100001"));
		assertEquals(detail.getString(R.string.io_concern), concern.getText().toString());
		assertFalse(concern.isSelected());
		concern.performClick();
		AppRun.idle(1500);
		assertNotNull(server.get("follows", "10002#RFQ201506100001"));
		assertEquals(detail.getString(R.string.io_already_concern), concern.getText().toString());
		assertEquals(detail.getString(R.string.io_concern_success), Ui.toast());
	}
}
