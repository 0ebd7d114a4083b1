/*
 * Covers the path from order search into OrderDetailActivity, then the parts of that detail
 * screen. search opens SearchOrderActivity with an explicit component intent, types a key and
 * fires the keyboard search action. The matching row leads to the detail, where the test works
 * through its panels, status popup, description rows, company link, pull to refresh and chat
 * button in turn on the one activity. One server record is changed in place partway through, to
 * check that a refresh reads it again.
 */
package com.pridanor.mt.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;
import com.pridanor.mt.modules.order.ui.SearchOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** SearchOrderActivity as its host starts it, a row into OrderDetailActivity, and the detail's parts. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Activity search(String key) {
		// An explicit component intent with no extras, launched through AppRun.open.
		Activity search = AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SearchOrderActivity.class)));
		CommonSearchView view = (CommonSearchView) search.findViewById(R.id.view_io_search_detail);
		view.searchEt.setText(key);
		// onEditorAction with IME_ACTION_SEARCH runs the editor-action listener just as the
		// keyboard's search key would, so no button press is needed.
		view.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(1500);
		return search;
	}

	/** A finger drawn down the view, as a pull to refresh. */
	static void pull(View v) {
		// Every event shares downTime t, and event times grow with y, so the moves arrive in
		// order.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// After a down at y=20, fifteen moves run from y=40 to 600 in 40 px steps, all at x=100;
		// the up ends at y=600 at t+700.
		for (int y = 40; y <= 600; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void searchRowOpensDetailWithPanelsAndLinks() {
		AppRun.loginAs(server, "10001");
		// The key 170009 matches one order, PO201506170009.
		Activity search = search("170009");
		ListView list = (ListView) search.findViewById(R.id.sl_io_search_detail_result);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		search.findViewById(R.id.ll_io_search_layout).performClick();
		// The first data row sits just past the header views.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity detail = AppRun.follow(search);
		AppRun.idle(1500);
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("PO201506170009", ((TextView) detail.findViewById(R.id.tv_order_detail_number)).getText().toString());
		assertEquals("Eastern Precision Castings Co., Ltd.", ((TextView) detail.findViewById(R.id.tv_order_buyer_company_name)).getText().toString());
		assertTrue(detail.findViewById(R.id.btn_order_detail_operate).isEnabled());

		detail.findViewById(R.id.tv_order_product_detail_and_graph_paper).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_order_product_detail_and_graph_paper).getVisibility());
		detail.findViewById(R.id.tv_order_contract).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_contract_detail).getVisibility());
		// The two panels replace each other: opening the contract hides the product list.
		assertEquals(View.GONE, detail.findViewById(R.id.lv_order_product_detail_and_graph_paper).getVisibility());

		detail.findViewById(R.id.rl_order_detail_status).performClick();
		// The status row's popup is found through the application shadow's latest popup, and it is
		// dismissed before the next clicks.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop != null && pop.isShowing());
		pop.dismiss();

		ListView desc = (ListView) detail.findViewById(R.id.lv_order_detail_desc);
		// Description row 1 starts the inquiry detail, and row 2 starts the contract web page with
		// type 1003.
		desc.performItemClick(null, 1, 0);
		assertEquals(InquiryOrderDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		desc.performItemClick(null, 2, 0);
		Intent contract = shadowOf(detail).getNextStartedActivity();
		assertEquals(1003, contract.getIntExtra("commonwebview.webview.type", 0));
		// The contract intent is launched, so the WebView's last loaded URL can be checked against
		// the order number.
		Activity page = AppRun.open(contract);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_common)).getLastLoadedUrl().endsWith("/contract/PO201506170009"));
		detail.findViewById(R.id.tv_order_buyer_company_name).performClick();
		Intent company = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(1001, company.getIntExtra("commonwebview.webview.type", 0));

		// a pull to refresh shows what the server holds now
		server.get("orders", "PO201506170009").put("status", 13);
		// The server's order was set to status 13 just before the pull; after the refresh, the
		// guarantee-date row is visible.
		pull(detail.findViewById(R.id.fl_order_detail_view_frame));
		AppRun.idle(1500);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_detail_guarantee_date).getVisibility());

		detail.findViewById(R.id.im_order_toChat).performClick();
		AppRun.idle(1500);
		// After the chat button and an idle, the next started intent is the chat activity.
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(DGChatActivity.class.getName(), chat.getComponent().getClassName());
	}
}
