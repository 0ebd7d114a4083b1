/*
 * Tests the customer list of the Mine tab against the backend replacement, logged in as 10001 with
 * one customer loaded in setUp. clients() starts the list from the Mine menu. detail() pauses a
 * controller and opens the activity it started, and back() resumes the controller once that child
 * has finished. names() reads company names from the adapter, skipping its header and footer rows.
 * castController, detail, back and popupList also serve AuthenticTest and FundTest. tearDown stops
 * both the backend and MineTest's push.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.mine.ui.client.MyClientDetailActivity;
import com.pridanor.mt.modules.mine.ui.client.SearchMyClientAcitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;

/** My customers: the list by pinyin initial, the action menu, search, adding and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10001");
		// Each test starts with this one customer on 10001's list; deletedCustomerLeavesTheList
		// loads a second one the same way.
		server.load("{\"customers\": [{\"userId\": \"10001\", \"contactId\": \"501\", \"contacter\": \"Wang Wu\", \"contactPhone\": \"13900000009\","
				+ " \"address\": \"3 West Road\", \"isPlatform\": \"1\", \"company\": {\"companyName\": \"\u5317\u4eac\u94f8\u9020\u5382\"}}]}");
	}

	@After
	public void tearDown() {
		server.stop();
		MineTest.stopPush();
	}

	/** The customer list, opened from the Mine tab's menu, as a controller to pause and resume. */
	static ActivityController<Activity> clients() {
		// Entry 0 of the Mine tab's menu gives the list's intent, which is built into a controller
		// rather than opened, so it can be paused and resumed.
		Intent intent = MineTest.menu(MineTest.mineTab(), 0);
		ActivityController<Activity> c = castController(Robolectric.buildActivity(classOf(intent), intent)).setup();
		AppRun.idle(1500);
		return c;
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> castController(ActivityController<? extends Activity> c) {
		// Only the type parameter changes; erasure leaves the controller itself untouched at run
		// time.
		return (ActivityController<Activity>) c;
	}

	static Class<? extends Activity> classOf(Intent intent) {
		// Needs an explicit intent: an intent with no component makes getComponent return null and
		// this line throw.
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the screen that from started, lets it work, and resumes from once it has finished. */
	static Activity detail(ActivityController<Activity> from) {
		// Call only after the click that starts a screen; each call takes the next started intent
		// off the shadow's queue.
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		// Pausing the parent mirrors the system leaving it behind the child, so the resume in
		// back() runs as a real return would.
		from.pause();
		return AppRun.open(next);
	}

	static void back(ActivityController<Activity> to, Activity finished) {
		// Fails at once if the child did not finish, for example when a form was rejected.
		assertTrue(finished.isFinishing());
		to.resume();
		AppRun.idle(1500);
	}

	static String[] names(Activity list) {
		ListAdapter a = ((ListView) list.findViewById(R.id.lv_attention_client)).getAdapter();
		ListView lv = (ListView) list.findViewById(R.id.lv_attention_client);
		// With headers, the list's adapter counts them too: one header and two customers give a
		// count of 3 and a length of 2.
		String[] names = new String[a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount()];
		for (int i = 0; i < names.length; i++) {
			// Items start after the headers, so row i is read at adapter position i plus the
			// header count.
			names[i] = ((CompanyContact) a.getItem(i + lv.getHeaderViewsCount())).company.companyName;
		}
		return names;
	}

	/** The list that the last pop-up window shows. */
	static ListView popupList() {
		// ShadowDialog does not see pop-up windows, so the newest root view in
		// WindowManagerGlobal's private mViews list is taken.
		java.util.List<View> views = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(ClientTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
		View top = views.get(views.size() - 1);
		// Follows the first child of each group down to the list; a view that is neither a list
		// nor a group throws ClassCastException.
		while (!(top instanceof ListView)) {
			top = ((android.view.ViewGroup) top).getChildAt(0);
		}
		return (ListView) top;
	}

	static ListView menuOf(Dialog dialog) {
		return (ListView) dialog.findViewById(R.id.lv_common_dialog);
	}

	@Test
	public void addPlatformCustomerSortByPinyinActAndSearch() {
		ActivityController<Activity> list = clients();
		list.get().findViewById(R.id.ll_myattent_add_contacter).performClick();
		Activity add = detail(list);
		assertTrue(add instanceof MyClientDetailActivity);
		AppRun.idle(1000);
		add.findViewById(R.id.iv_spinner_companyname).performClick();
		ListView companies = popupList();
		// The first company of the pop-up fills the mobile field with that company's number.
		companies.performItemClick(null, 0, 0);
		AppRun.idle(1500);
		assertEquals("13800000002", ((EditText) add.findViewById(R.id.et_client_mobile_phone)).getText().toString());
		add.findViewById(R.id.bt_attention_client_add).performClick();
		AppRun.idle(1500);
		back(list, add);
		// 北京 (beijing) under B, before the platform company under E
		assertEquals("\u5317\u4eac\u94f8\u9020\u5382,Eastern Precision Castings Co., Ltd.", String.join(",", names(list.get())));

		View bar = list.get().findViewById(R.id.bar);
		// The bar is given a fixed 30 by 270 size by hand, so the touch coordinates below land on
		// a known letter.
		bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 30, 270);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the letter overlay is read while the touch is still down.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, 45, 0));
		assertEquals("E", ((TextView) list.get().findViewById(R.id.letter_show)).getText().toString());

		// the platform row offers call, copy and view
		ListView lv = (ListView) list.get().findViewById(R.id.lv_attention_client);
		// Position 2 is the second customer, since the list keeps one position ahead of its rows,
		// as names() skips the header.
		lv.performItemClick(null, 2, 2);
		Dialog menu = ShadowDialog.getLatestDialog();
		// Call at 0, copy at 1 and view at 2; the delete test opens the detail with 2.
		assertEquals(3, menuOf(menu).getAdapter().getCount());
		menuOf(menu).performItemClick(null, 1, 1);
		ClipboardManager clip = (ClipboardManager) list.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13800000002", clip.getText().toString());
		// A fresh menu for the same row, this time for the call entry.
		lv.performItemClick(null, 2, 2);
		menuOf(ShadowDialog.getLatestDialog()).performItemClick(null, 0, 0);
		Intent dial = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		list.get().findViewById(R.id.view_my_client_search).performClick();
		Activity search = detail(list);
		assertTrue(search instanceof SearchMyClientAcitvity);
		CommonSearchView box = (CommonSearchView) search.findViewById(R.id.view_my_client_search_detail);
		box.searchEt.setText("Wang Wu");
		box.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.idle(1500);
		ListView found = (ListView) search.findViewById(R.id.sl_my_client_search_detail_result);
		// Result rows counted without header and footer rows, as in names().
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		// the menu acts on the row found, not on the row tapped last in the list
		found.performItemClick(null, 1, 1);
		menuOf(ShadowDialog.getLatestDialog()).performItemClick(null, 0, 0);
		assertEquals("tel:13900000009", shadowOf(search).getNextStartedActivity().getDataString());
	}

	@Test
	public void landlineOnlyCustomerShowsTheLandline() {
		ActivityController<Activity> list = clients();
		list.get().findViewById(R.id.ll_myattent_add_contacter).performClick();
		Activity add = detail(list);
		AppRun.idle(1000);
		add.findViewById(R.id.rb_noPlatformCommpany).performClick();
		((EditText) add.findViewById(R.id.et_client_company_name)).setText("Acme Gears");
		((EditText) add.findViewById(R.id.et_client_contact)).setText("Zhao Liu");
		((EditText) add.findViewById(R.id.et_client_static_number)).setText("010-12345678");
		((EditText) add.findViewById(R.id.et_client_address)).setText("4 East Road");
		add.findViewById(R.id.bt_attention_client_add).performClick();
		AppRun.idle(1500);
		back(list, add);
		// the empty mobile is stored as absent, so the row (Acme under A, first) shows the landline
		ListView lv = (ListView) list.get().findViewById(R.id.lv_attention_client);
		// getView is called directly for the first row after the headers, inflating it outside any
		// layout pass.
		TextView phone = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_attention_company_phone);
		assertEquals(add.getString(R.string.contact_phone, "010-12345678"), phone.getText().toString());
	}

	@Test
	public void deletedCustomerLeavesTheList() {
		server.load("{\"customers\": [{\"userId\": \"10001\", \"contactId\": \"502\", \"contacter\": \"Zhao Liu\", \"contactPhone\": \"13900000008\","
				+ " \"address\": \"4 East Road\", \"isPlatform\": \"1\", \"company\": {\"companyName\": \"Acme Gears\"}}]}");
		ActivityController<Activity> list = clients();
		assertEquals(2, names(list.get()).length);
		((ListView) list.get().findViewById(R.id.lv_attention_client)).performItemClick(null, 1, 1);
		menuOf(ShadowDialog.getLatestDialog()).performItemClick(null, 2, 2);
		Activity detail = detail(list);
		assertEquals("Acme Gears", ((EditText) detail.findViewById(R.id.et_client_company_name)).getText().toString());
		detail.findViewById(R.id.bt_attention_client_edit).performClick();
		detail.findViewById(R.id.bt_attention_client_delete).performClick();
		AppRun.idle(1500);
		back(list, detail);
		assertEquals("\u5317\u4eac\u94f8\u9020\u5382", String.join(",", names(list.get())));
	}
}
