/*
 * Lists fund transactions filtered by type through four tab-like text views. transType is the
 * shared filter state: each tab click restyles the tabs, sets transType, then calls
 * getTradeDetail. That method sends the login token and transType through GetTradeDetailTask to
 * FundBiz.getTradeDetail. On completion the task either hands the rows to TradeDetailAdapter or
 * swaps the list for an empty or network-error image. onCreate sets up the adapter and biz, then
 * makes the first request with transType 0.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class TradeDetailActivity extends DGBaseActivity<Fund> {
	private static final String TAG = TradeDetailActivity.class.getSimpleName();

	@ViewInject(id = R.id.tv_all_records, click = "onClick")
	private TextView allTv;// 所有记录
	@ViewInject(id = R.id.tv_recharge_records, click = "onClick")
	private TextView rechargeTv;// 充值记录
	@ViewInject(id = R.id.tv_money_back_records, click = "onClick")
	private TextView moneyBackTv;// 资金返还记录
	@ViewInject(id = R.id.tv_draw_deposit_records, click = "onClick")
	private TextView drawDepositTv;// 提现记录
	@ViewInject(id = R.id.lv_transcantion_detail)
	private ListView detailLv;// 明细列表
	@ViewInject(id = R.id.iv_my_trade_detail_empty)
	private ImageView noDataIv;// 无数据图片
	@ViewInject(id = R.id.ll_my_trade_detail_empty)
	private LinearLayout noDataLl;// 无数据内容

	private FundBiz biz;
	private Fund[] funds;// 资金数组
	private TradeDetailAdapter tradeDetailAdapter;// 适配器
	/**
	 * The filter codes are 0 all, 1 recharge, 2 withdrawal and 3 money back. They go to the server
	 * as the request's transType, and the adapter reads each row's transType with the same codes.
	 */
	private int transType = 0;// 记录类型 0所有 1充值 2提现 3资金返还

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_transaction_detail_activity);
		setTitleView(R.string.transaction_detail, null, null);
		backBtn.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.GONE);
		tradeDetailAdapter = new TradeDetailAdapter(this);
		detailLv.setAdapter(tradeDetailAdapter);
		// biz must exist before getTradeDetail runs, because the task's doJob uses it.
		biz = new FundBiz(this);
		getTradeDetail();
	}

	/**
	 * @describe 资金交易明细
	 */
	@SuppressWarnings("unchecked")
	public void getTradeDetail() {
		// entity and uiTaskV2 are inherited fields; each call replaces both, so a new request
		// never changes an earlier task's input.
		entity = new Fund();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		entity.transType = transType;
		uiTaskV2 = new GetTradeDetailTask();
		uiTaskV2.execute(entity);
	}

	/**
	 * 根据不同id，设置不同状态，并且设置不同的transType
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Each case restyles the tabs first because that is where transType is set, and
		// getTradeDetail reads it right after.
		switch (v.getId()) {
		case R.id.tv_all_records:
			setResAllRecord();
			getTradeDetail();
			break;
		case R.id.tv_recharge_records:
			setResRechargeRecord();
			getTradeDetail();
			break;
		case R.id.tv_money_back_records:
			setResBackRecord();
			getTradeDetail();
			break;
		case R.id.tv_draw_deposit_records:
			setResDrawRecord();
			getTradeDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置所有记录 transType=0;
	 */
	private void setResAllRecord() {
		// In all four setters only the selected tab gets a red background and white text. The left
		// tab keeps rounded left corners, the middle tabs stay square, and the right tab keeps
		// rounded right corners.
		allTv.setBackgroundResource(R.drawable.bg_corner_left_red);
		allTv.setTextColor(Color.WHITE);
		rechargeTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		rechargeTv.setTextColor(Color.BLACK);
		moneyBackTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		moneyBackTv.setTextColor(Color.BLACK);
		drawDepositTv.setBackgroundResource(R.drawable.bg_corner_right_white);
		drawDepositTv.setTextColor(Color.BLACK);
		transType = 0;
	}

	/**
	 * 设置充值记录 transType=1;
	 */
	private void setResRechargeRecord() {
		allTv.setBackgroundResource(R.drawable.bg_corner_left_white);
		allTv.setTextColor(Color.BLACK);
		rechargeTv.setBackgroundResource(R.drawable.bg_right_angle_red);
		rechargeTv.setTextColor(Color.WHITE);
		moneyBackTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		moneyBackTv.setTextColor(Color.BLACK);
		drawDepositTv.setBackgroundResource(R.drawable.bg_corner_right_white);
		drawDepositTv.setTextColor(Color.BLACK);
		transType = 1;
	}

	/**
	 * 设置返回记录 transType=3;
	 */
	private void setResBackRecord() {
		allTv.setBackgroundResource(R.drawable.bg_corner_left_white);
		allTv.setTextColor(Color.BLACK);
		rechargeTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		rechargeTv.setTextColor(Color.BLACK);
		moneyBackTv.setBackgroundResource(R.drawable.bg_right_angle_red);
		moneyBackTv.setTextColor(Color.WHITE);
		drawDepositTv.setBackgroundResource(R.drawable.bg_corner_right_white);
		drawDepositTv.setTextColor(Color.BLACK);
		// The money-back tab sits third but uses code 3, while the last tab, withdrawal, uses code
		// 2.
		transType = 3;
	}

	/**
	 * 设置提现记录 transType=2;
	 */
	private void setResDrawRecord() {
		allTv.setBackgroundResource(R.drawable.bg_corner_left_white);
		allTv.setTextColor(Color.BLACK);
		rechargeTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		rechargeTv.setTextColor(Color.BLACK);
		moneyBackTv.setBackgroundResource(R.drawable.bg_right_angle_white);
		moneyBackTv.setTextColor(Color.BLACK);
		drawDepositTv.setBackgroundResource(R.drawable.bg_corner_right_red);
		drawDepositTv.setTextColor(Color.WHITE);
		transType = 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pridanor.mt.common.intf.ui.DGBaseActivity#onBack(android.view.View)
	 */
	@Override
	public void onBack(View v) {
		finish();
	}

	class GetTradeDetailTask extends
			UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {

		@Override
		protected ResultEntityV2<Fund> doJob(Fund entity) {
			return biz.getTradeDetail(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Fund> result) {
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// The list is shown first and hidden again just below if no rows came back.
				detailLv.setVisibility(View.VISIBLE);
				noDataLl.setVisibility(View.GONE);
				LogUtil.i(TAG, "获取交易明细成功");
				funds = result.dataList;

				// A null or zero-length result is still a success; it shows the no-data image
				// rather than the network-error one.
				if (funds == null || funds.length == 0) {
					noDataLl.setVisibility(View.VISIBLE);
					detailLv.setVisibility(View.GONE);
					noDataIv.setBackgroundResource(R.drawable.ic_no_data);
				}
				// setData runs even for an empty result, so rows from the previous filter are
				// cleared.
				tradeDetailAdapter.setData(funds);
			} else {
				// On failure the adapter keeps its old rows, but the list is hidden behind the
				// error image.
				showErrorMsg(result.rcode, result.resultMsg);
				noDataLl.setVisibility(View.VISIBLE);
				noDataIv.setBackgroundResource(R.drawable.ic_net_error);
				detailLv.setVisibility(View.GONE);
			}

		}

		@Override
		protected void updateProgress(Fund entity) {
			
		}

		@Override
		protected void doCancel() {
			
		}

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

	}
}
