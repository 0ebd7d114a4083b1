/*
 * Shows the logged-in user's fund summary and offers offline recharge, transaction records and
 * withdrawal. onCreate reads two verification flags from the launching intent and checks the
 * cached login info: with no role type it sends the user to LoginActivity and closes all
 * activities, otherwise it may disable the three action buttons through setStatus. Every onResume
 * calls getMyFund, which builds a Fund request carrying the login token and runs getMyFundTask.
 * That task's jobPre shows the loading view, doJob asks FundBiz for the figures, and jobDone hides
 * the loading view and fills five text views or shows the error.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 我的资金Activity
 */

public class MyFundActivity extends DGBaseActivity<Account> {

	/**
	 * The click value names the method in this class that handles taps on the button, so it must
	 * match recharge, recode and drawDeposit exactly.
	 */
	@ViewInject(id = R.id.bt_recharge, click = "recharge")
	private Button rechargeBtn;// 充值Btn
	@ViewInject(id = R.id.bt_transaction_record, click = "recode")
	private Button recodeBtn;// 交易记录Btn
	@ViewInject(id = R.id.bt_draw_deposit, click = "drawDeposit")
	private Button drawDepositBtn;// 提现Btn

	/**
	 * Both flags are set in onCreate from intent extras; Bundle.getBoolean returns false for a
	 * missing key, which counts as not verified and disables the buttons.
	 */
	private boolean isNameAuthentic;// 真实姓名
	private boolean isCapitalAuthentic;// 银行账户

	@ViewInject(id = R.id.tv_available_balance_account)
	private TextView balanceTv;// 可用余额账户
	@ViewInject(id = R.id.tv_expected_income)
	private TextView expectIncomeTv;// 预期收益
	@ViewInject(id = R.id.tv_all_income)
	private TextView allIncomeTv;// 累计收益
	@ViewInject(id = R.id.tv_all_bargain_counts)
	private TextView allBargainTv;// 累计交易
	@ViewInject(id = R.id.tv_withdraw_deposit_money)
	private TextView withdrawTv;// 可以提现

	private Fund fund;// 资金实体

	public static final String BALANCE = "balance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_mine_my_money_activity);
		titleTv.setText(R.string.my_money);
		backBtn.setVisibility(View.VISIBLE);

		isNameAuthentic = getIntent().getExtras().getBoolean("isNameAuthentic");
		isCapitalAuthentic = getIntent().getExtras().getBoolean(
				"isCapitalAuthentic");

		// A null roleType is treated as not logged in, so the activity finishes here and never
		// reaches the verification checks.
		if (PridanorCache.getLoginInfo(this).roleType == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			ActivityManagerUtil.getInstance().closeAllActivity();
		} else {
			// roleType 0 needs only name verification, and any other role needs both; e.g.
			// roleType 1 with the name verified but the bank account not verified still calls
			// setStatus.
			boolean hasRole = PridanorCache.getLoginInfo(this).roleType == 0;
			if (hasRole) {
				if (!isNameAuthentic) {
					setStatus();
				}
			} else {
				if (!isNameAuthentic || !isCapitalAuthentic) {
					setStatus();
				}
			}
		}
	}

	/**
	 * 设置状态（为假的时候）
	 */
	public void setStatus() {
		// Nothing in this class enables the buttons again, so once setStatus runs they stay gray
		// and disabled for the life of the activity.
		drawDepositBtn.setBackgroundResource(R.drawable.btn_gray);
		rechargeBtn.setBackgroundResource(R.drawable.btn_gray);
		recodeBtn.setBackgroundResource(R.drawable.btn_gray);

		drawDepositBtn.setEnabled(false);
		rechargeBtn.setEnabled(false);
		recodeBtn.setEnabled(false);
	}

	/**
	 * @param v
	 * @describe 线下充值
	 */
	public void recharge(View v) {
		// The dialog reads the account number from the cache itself, so no fund data has to be
		// loaded before it opens.
		UnderLineRechargeDialog UnderLineDialog = new UnderLineRechargeDialog(
				MyFundActivity.this, R.style.CommonDialog);
		UnderLineDialog.show();
	}

	/**
	 * @describe 我的资金
	 */
	public void getMyFund() {
		// A fresh request object is built on each call; jobDone later replaces fund with the
		// server's copy.
		fund = new Fund();
		fund.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		getMyFundTask task = new getMyFundTask();
		task.execute(fund);
	}

	/**
	 * @return void
	 * @param v
	 * @describe 提现
	 */
	public void drawDeposit(View v) {
		Intent intent = new Intent(this, DrawDepositFirstActivity.class);
		startActivity(intent);
	}

	/**
	 * @return void
	 * @param v
	 * @describe 交易记录
	 */
	public void recode(View v) {
		Intent intent = new Intent(this, TradeDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate means returning from the withdrawal or records
		// screens shows current figures.
		getMyFund();
	}

	class getMyFundTask extends
			UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {

		FundBiz biz = new FundBiz(MyFundActivity.this);

		@Override
		protected ResultEntityV2<Fund> doJob(Fund entity) {
			return biz.getMyFund(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Fund> result) {
			hideCustomLoading();
			// Balance is shown without the order_yuan wrapper used for the other amounts, and
			// totalTurnover is shown as a plain count through R.string.one.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				fund = result.data;
				balanceTv.setText(DecimalParser.getMoney(String
						.valueOf(fund.balance)));
				expectIncomeTv.setText(getString(R.string.order_yuan,
						DecimalParser.getMoney(String
								.valueOf(fund.estimateProfit))));
				allIncomeTv.setText(getString(R.string.order_yuan,
						DecimalParser.getMoney(String
								.valueOf(fund.totalRevenue))));
				allBargainTv.setText(getString(R.string.one,
						String.valueOf(fund.totalTurnover)));
				withdrawTv.setText(getString(R.string.order_yuan,
						DecimalParser.getMoney(String
								.valueOf(fund.withdrawMoney))));
			} else {
				// On failure the text views keep whatever values they showed before.
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void updateProgress(Fund entity) {

		}

		@Override
		protected void doCancel() {
			// Cancelling the task also cancels the request that FundBiz has in progress.
			biz.cancel();
		}

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

	}
}
