/*
 * Covers withdrawal from the fund page as user 10002, whose backend balance is 20,000. myFund()
 * starts MyFundActivity with both authentication extras set to true. secondStep() walks from the
 * page to the SMS-code step, and returns the first step instead when that step starts nothing. The
 * tests check the balance shown and stored, the SMS record the backend keeps, and the trade
 * records filtered by tab.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.mine.ui.fund.DrawDepositThirdActivity;
import com.pridanor.mt.modules.mine.ui.fund.MyFundActivity;
import com.pridanor.mt.modules.mine.ui.fund.TradeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Funds: nothing in the app starts MyFundActivity, so it is started as the host would, with the
 * verification extras it reads, after the Mine tab has cached the account.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10002");
		MineTest.mineTab();
	}

	@After
	public void tearDown() {
		server.stop();
		MineTest.stopPush();
	}

	static ActivityController<Activity> myFund() {
		Intent host = new Intent(RuntimeEnvironment.getApplication(), MyFundActivity.class)
				.putExtra("isNameAuthentic", true).putExtra("isCapitalAuthentic", true);
		ActivityController<Activity> c = ClientTest.castController(Robolectric.buildActivity(MyFundActivity.class, host)).setup();
		AppRun.idle(1500);
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The second withdrawal step for amount, with an SMS code asked for. */
	static Activity secondStep(ActivityController<Activity> fund, String amount) {
		fund.get().findViewById(R.id.bt_draw_deposit).performClick();
		Activity first = ClientTest.detail(fund);
		AppRun.idle(1500);
		AuthenticTest.type(first, R.id.et_apply_cash, amount);
		// On the first step the confirm button carries the id bt_transaction_record.
		first.findViewById(R.id.bt_transaction_record).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		// A first step that rejects the amount starts no activity; the caller gets that step back
		// to read its toast.
		if (next == null) {
			return first;
		}
		Activity second = AppRun.open(next);
		// Asking for the code makes the backend keep an SMS record for 10002, from which the test
		// reads the code.
		second.findViewById(R.id.tv_get_pay_code).performClick();
		AppRun.idle(1500);
		AuthenticTest.type(second, R.id.et_input_apply_cash_pwd, "888888");
		return second;
	}

	@Test
	public void withdrawalDebitsTheBalanceAndShowsInTheRecords() {
		ActivityController<Activity> fund = myFund();
		// Shown with thousands separators and two decimals.
		assertEquals("20,000.00", text(fund.get(), R.id.tv_available_balance_account));
		fund.get().findViewById(R.id.bt_recharge).performClick();
		assertEquals("13800000002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_fund_bank_dialog_my_dgnumber)).getText().toString());
		// Dismissed, so getLatestDialog is not left pointing at the recharge dialog.
		ShadowDialog.getLatestDialog().dismiss();

		Activity second = secondStep(fund, "1500");
		// The code request is recorded under the withdrawal's transaction type.
		assertEquals("TRAWDC", server.get("sms", "10002").getString("tranType"));
		AuthenticTest.type(second, R.id.et_paycode, server.get("sms", "10002").getString("code"));
		second.findViewById(R.id.bt_apply_cash_comfirm_pwd).performClick();
		AppRun.idle(1500);
		Activity third = AppRun.follow(second);
		assertTrue(third instanceof DrawDepositThirdActivity);
		// The third step finishes by itself; the 3.5 second idle outlasts it.
		AppRun.idle(3500);
		assertTrue(third.isFinishing());
		ClientTest.back(fund, third);
		// 20,000.00 minus the 1,500 withdrawn gives 18,500.00.
		assertEquals("18,500.00", text(fund.get(), R.id.tv_available_balance_account));

		fund.get().findViewById(R.id.bt_transaction_record).performClick();
		Activity records = ClientTest.detail(fund);
		assertTrue(records instanceof TradeDetailActivity);
		AppRun.idle(1500);
		ListView list = (ListView) records.findViewById(R.id.lv_transcantion_detail);
		// The default tab lists the one withdrawal; the recharge tab shows its empty view, and the
		// withdrawal tab lists it again.
		assertEquals(1, list.getAdapter().getCount());
		records.findViewById(R.id.tv_recharge_records).performClick();
		AppRun.idle(1500);
		assertEquals(View.VISIBLE, records.findViewById(R.id.ll_my_trade_detail_empty).getVisibility());
		records.findViewById(R.id.tv_draw_deposit_records).performClick();
		AppRun.idle(1500);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void withdrawalOverTheBalanceStopsAtTheFirstStep() {
		Activity first = secondStep(myFund(), "20001");
		// 20001 is one more than the balance, so the first step refuses with a toast and
		// secondStep returns it.
		assertEquals(first.getString(R.string.balance_enough), ShadowToast.getTextOfLatestToast());
		// The stored balance is still 20,000, so nothing was debited.
		assertEquals(20000.0, server.get("users", "10002").getDoubleValue("balance"), 0);
	}

	@Test
	public void withdrawalWithoutABalanceStaysAtTheFirstStep() {
		ActivityController<Activity> fund = myFund();
		fund.get().findViewById(R.id.bt_draw_deposit).performClick();
		// The backend stops after the fund page has loaded but before the first step opens, so
		// that step loads no balance.
		server.stop();
		Activity first = ClientTest.detail(fund);
		AppRun.idle(1500);
		AuthenticTest.type(first, R.id.et_apply_cash, "1500");
		first.findViewById(R.id.bt_transaction_record).performClick();
		AppRun.idle(1500);
		// With no balance loaded, the confirm click starts no second step.
		assertEquals(null, shadowOf(first).getNextStartedActivity());
	}
}
