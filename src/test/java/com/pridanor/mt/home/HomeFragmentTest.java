/*
 * Exercises the home tab of MainActivity for user 10002, who gets inquiries, and user 10001, who
 * gets companies. It covers the advert slides, each role's list, paging, pull to refresh, row taps
 * and the search screens. main logs the user in, opens MainActivity and idles 1500 ms so the lists
 * are filled before any assert. search types a key and fires the keyboard search action. The list
 * rows are counted, read and tapped through the Ui helpers.
 */
package com.pridanor.mt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.inquiryorder.Ui;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.home.ui.SearchCompanyActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.inquiryorder.ui.SearchInquiryOrderActivity;
import com.pridanor.mt.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** HomeFragment, the first tab of MainActivity: adverts, the list by role, paging and the search screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity main(String userId) {
		AppRun.loginAs(server, userId);
		Activity main = AppRun.open(MainActivity.class);
		AppRun.idle(1500);
		return main;
	}

	/**
	 * The search is triggered by the editor action and not a button, then given 1500 ms for its
	 * results.
	 */
	private static EditText search(Activity screen, String key) {
		EditText et = (EditText) screen.findViewById(R.id.et_search);
		et.setText(key);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(1500);
		return et;
	}

	@Test
	public void supplierSeesAdvertsAndPagesNewInquiries() {
		// Eight extra open inquiries, numbered 10 to 17, are loaded before login so the home list
		// runs past one page. The one ending 17 is expected first.
		for (int i = 0; i < 8; i++) {
			server.load("{\"inquiries\":[{\"inquiryOrderNo\":\"RFQ2015061100" + (10 + i) + "\",\"inquiryOrderName\":\"Extra part " + i
					+ "\",\"companyId\":\"10001\",\"status\":1,\"endDate\":\"2099/12/31\"}]}");
		}
		Activity main = main("10002");
		// The slides' ViewPager is the first child of the flash view.
		ViewPager slides = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.flash_view_home)).getChildAt(0);
		assertEquals(2, slides.getAdapter().getCount());
		// a slide with a link opens it in the web view (type 1002); the one without does nothing
		for (int i = 0; i < slides.getChildCount(); i++) {
			// Every slide is clicked, yet exactly one intent is expected, because the second
			// getNextStartedActivity returns null.
			slides.getChildAt(i).performClick();
		}
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(1002, web.getIntExtra("commonwebview.webview.type", 0));
		assertTrue(web.getStringExtra("CommonWebview.link.url").endsWith("supplier/info?belong=10002"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// open inquiries (status 1 and 2 in the store), newest first, ten a page
		ListView lv = (ListView) main.findViewById(R.id.lv_home);
		// The same rows adapter is read again after loadMore, so its count grows in place from 10
		// to 14, and the last row ends 0006.
		ListAdapter rows = Ui.rows(lv);
		assertEquals(10, rows.getCount());
		assertEquals("RFQ201506110017", ((InquiryOrder) rows.getItem(0)).inquiryOrderNo);
		Ui.loadMore(lv);
		assertEquals(14, rows.getCount());
		assertEquals("RFQ201506100006", ((InquiryOrder) rows.getItem(13)).inquiryOrderNo);

		// pull to refresh reloads from the first page
		server.kind("inquiries").remove("RFQ201506110017");
		lv.setSelection(0);
		AppRun.idle(300);
		Ui.pull(lv);
		assertEquals(10, rows.getCount());
		assertEquals("RFQ201506110016", ((InquiryOrder) rows.getItem(0)).inquiryOrderNo);

		// Rows at index 0 to 2 end 16, 15 and 14, so tapRow counts rows without the header and
		// opens the inquiry ending 14.
		Ui.tapRow(lv, 2);
		Activity detail = AppRun.follow(main);
		assertTrue(detail instanceof InquiryOrderDetailActivity);
		assertEquals("RFQ201506110014", ((android.widget.TextView) detail.findViewById(R.id.tv_io_inquiry_number)).getText().toString());
	}

	@Test
	public void tappingTheListHeaderOpensNothing() {
		Activity main = main("10002");
		ListView lv = (ListView) main.findViewById(R.id.lv_home);
		// The last header sits at position header count minus 1, and clicking it with the
		// adapter's own id starts nothing.
		int header = lv.getHeaderViewsCount() - 1;
		lv.performItemClick(null, header, lv.getAdapter().getItemId(header));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void supplierSearchesInquiries() {
		Activity main = main("10002");
		// For this supplier the search bar opens the inquiry search, while for the buyer below the
		// same bar opens the company search.
		main.findViewById(R.id.view_home_search).performClick();
		Activity searchScreen = AppRun.follow(main);
		assertTrue(searchScreen instanceof SearchInquiryOrderActivity);
		search(searchScreen, "roller");
		ListView lv = (ListView) searchScreen.findViewById(R.id.sl_io_search_detail_result);
		// Only one inquiry matches the key, and tapping it starts the detail screen.
		assertEquals(1, Ui.rows(lv).getCount());
		assertEquals("RFQ201506100008", ((InquiryOrder) Ui.rows(lv).getItem(0)).inquiryOrderNo);
		Ui.tapRow(lv, 0);
		assertEquals(InquiryOrderDetailActivity.class.getName(), Ui.started(searchScreen));
	}

	@Test
	public void buyerSeesCompaniesOpensOneAndSearchesThem() {
		Activity main = main("10001");
		ListView lv = (ListView) main.findViewById(R.id.lv_home);
		ListAdapter rows = Ui.rows(lv);
		// The buyer's list holds 3 companies, with company 10002 first. Row 1 opens the web view
		// on company 10003's supplier page, with the id given as belong.
		assertEquals(3, rows.getCount());
		assertEquals("10002", ((Company) rows.getItem(0)).id);
		Ui.tapRow(lv, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("CommonWebview.link.url").endsWith("supplier/info?belong=10003"));
		// The intent is opened as a screen to show that its web view exists.
		Activity page = AppRun.open(web);
		assertTrue(page.findViewById(R.id.webview_common) != null);

		main.findViewById(R.id.view_home_search).performClick();
		Activity searchScreen = AppRun.follow(main);
		assertTrue(searchScreen instanceof SearchCompanyActivity);
		search(searchScreen, "plastic");
		ListView found = (ListView) searchScreen.findViewById(R.id.sl_io_search_detail_result);
		assertEquals(1, Ui.rows(found).getCount());
		assertEquals("10004", ((Company) Ui.rows(found).getItem(0)).id);
	}
}
