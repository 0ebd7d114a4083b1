/*
 * Drives MainActivity's inquiry tab under Robolectric against a stub backend, once as supplier
 * 10002 and once as buyer 10001. A server is started before each test and stopped after it.
 * inquiryTab logs in, opens MainActivity and switches to the tab. The tests read rows through
 * Ui.rows, so an index counts the adapter's items and never header rows. The supplier test follows
 * the accept screen, the followed screen and a row tap into the detail screen. The buyer test
 * checks that the supplier-only controls are gone.
 */
package com.pridanor.mt.inquiryorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.modules.inquiryorder.ui.FilteredInquiryOrderActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The Inquiry tab: the user's inquiry orders; for suppliers the ones to accept and the followed ones. */
@RunWith(RobolectricTestRunner.class)
public class InquiryOrderFragmentTest {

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
	 * Logs in before MainActivity opens, then clicks the inquiry tab and idles 1500 ms so the list
	 * has loaded from the server before the caller reads it.
	 */
	private Activity inquiryTab(String userId) {
		AppRun.loginAs(server, userId);
		Activity main = AppRun.open(MainActivity.class);
		main.findViewById(R.id.tv_tab_inquiry_order).performClick();
		AppRun.idle(1500);
		return main;
	}

	/**
	 * Item i of the list's own adapter, read as an InquiryOrder; because Ui.rows unwraps any
	 * HeaderViewListAdapter, i = 0 is the first inquiry even when the list has a header.
	 */
	private static String no(ListView lv, int i) {
		return ((InquiryOrder) Ui.rows(lv).getItem(i)).inquiryOrderNo;
	}

	@Test
	public void supplierListsOwnAcceptsAndFollowedOnes() {
		// Adds an open inquiry from company 10001 whose invited list holds only 10003, so supplier
		// 10002 must not see it among the open ones.
		server.load("{\"inquiries\":[{\"inquiryOrderNo\":\"RFQ201506110001\",\"inquiryOrderName\":\"Directed\",\"companyId\":\"10001\",\"status\":1,"
				+ "\"endDate\":\"2099/12/31\",\"bidInviteWay\":1,\"invited\":[\"10003\"]}]}");
		Activity main = inquiryTab("10002");
		ListView lv = (ListView) Ui.shown(main).findViewById(R.id.lv_io_inquiry_order);
		// quoted (4 to 8) and invited (3)
		assertEquals(6, Ui.rows(lv).getCount());
		assertEquals("RFQ201506100003", no(lv, 0));

		// The accept button starts FilteredInquiryOrderActivity; AppRun.follow yields the activity
		// that the click started.
		main.findViewById(R.id.btn_io_accept_order).performClick();
		Activity accept = AppRun.follow(main);
		assertTrue(accept instanceof FilteredInquiryOrderActivity);
		ListView open = (ListView) accept.findViewById(R.id.lv_io_inquiry_order);
		ListAdapter rows = Ui.rows(open);
		// the open ones, less RFQ201506110001: directed to another supplier
		assertEquals(3, rows.getCount());
		assertEquals("RFQ201506100001", no(open, 0));
		assertEquals("RFQ201506100003", no(open, 2));
		// Index 1 of the three open rows is the middle one, so the detail screen must show
		// RFQ201506100002.
		Ui.tapRow(open, 1);
		Activity detail = AppRun.follow(accept);
		assertTrue(detail instanceof InquiryOrderDetailActivity);
		assertEquals("RFQ201506100002", ((android.widget.TextView) detail.findViewById(R.id.tv_io_inquiry_number)).getText().toString());

		// The left title button belongs to the fragment shown in MainActivity, not to the
		// activity's own layout; for 10002 it opens the followed list, which holds one inquiry.
		Ui.shown(main).findViewById(R.id.common_btn_left).performClick();
		Activity followed = AppRun.follow(main);
		ListView fl = (ListView) followed.findViewById(R.id.lv_io_inquiry_order);
		assertEquals(1, Ui.rows(fl).getCount());
		assertEquals("RFQ201506100001", no(fl, 0));

		// Index 5 is the last of the six rows; Ui.started only peeks at the intent, so the detail
		// screen is checked by class name without being opened.
		Ui.tapRow(lv, 5);
		assertEquals(InquiryOrderDetailActivity.class.getName(), Ui.started(main));
	}

	@Test
	public void buyerListsOwnOrdersWithoutSupplierButtons() {
		Activity main = inquiryTab("10001");
		ListView lv = (ListView) Ui.shown(main).findViewById(R.id.lv_io_inquiry_order);
		// Buyer 10001 sees seven rows of its own orders, and both supplier controls are GONE,
		// taking no space, rather than INVISIBLE.
		assertEquals(7, Ui.rows(lv).getCount());
		assertEquals(View.GONE, main.findViewById(R.id.ll_io_accept_order).getVisibility());
		assertEquals(View.GONE, Ui.shown(main).findViewById(R.id.common_btn_left).getVisibility());
	}
}
