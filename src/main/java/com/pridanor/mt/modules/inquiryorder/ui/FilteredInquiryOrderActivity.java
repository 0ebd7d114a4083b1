/*
 * Shows a pageable list of inquiry orders filtered by a code from the starting Intent: 1002, also
 * the default, asks for attentState 2, and any other value asks for status 3. Every load goes
 * through getInquiryOrderList, which fills the shared inquiryOrder query object and runs a
 * GetInquiryOrderListTask. That task's doJob calls the biz layer, and its jobDone updates the
 * adapter, the empty view and the paging anchors currentFirstId and currentLastId. onResume
 * reloads on each resume: after the detail screen returns RESULT_OK it keeps the anchors,
 * otherwise it resets to page 1. The refresh and load-more listeners skip their request while
 * isLoadingData is set.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.SupplierInquiryAdapter;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

public class FilteredInquiryOrderActivity extends DGBaseActivity<InquiryOrder> {

	private static final String TAG = FilteredInquiryOrderActivity.class
			.getSimpleName();

	@ViewInject(click = "searchClick", id = R.id.view_io_search)
	private CommonSearchView searchView;

	@ViewInject(id = R.id.ll_io_empty)
	private LinearLayout emptyLl;

	@ViewInject(id = R.id.iv_io_empty)
	private ImageView emptyIv;

	@ViewInject(id = R.id.ll_io_accept_order)
	private LinearLayout acceptLl;

	@ViewInject(id = R.id.lv_io_inquiry_order, itemClick = "itemClick")
	private RefreshListView inquiryOrderLv;

	private SupplierInquiryAdapter supplierAdapter;

	/**
	 * 1-based page sent as curPage; load-more increments it before requesting, and a failed
	 * load-more decrements it back.
	 */
	private int currentPage = 1;

	private boolean isLoadingData = false;

	/**
	 * True while a pull-to-refresh or load-more request runs, so jobPre and jobDone skip the
	 * custom loading dialog; jobDone always resets it.
	 */
	private boolean refreshingByHand = false;

	/**
	 * Set when a successful response has no rows; load-more then only shows the end footer, until
	 * a refresh or a fresh resume clears it.
	 */
	private boolean noMoreDataToLoad = false;

	private InquiryOrderBiz biz;

	/**
	 * One query object is reused for every request, and its curPage, curFristId and curLastId
	 * persist between calls, so each caller sets or clears them before loading.
	 */
	private InquiryOrder inquiryOrder;
	private InquiryOrder[] inquiryOrders;

	/**
	 * inquiryOrderNo of the first row received since the anchors were last cleared; it is assigned
	 * only while null, so later pages never move it.
	 */
	private String currentFirstId;

	/**
	 * inquiryOrderNo of the last row of the latest non-empty page; load-more sends it as
	 * curLastId.
	 */
	private String currentLastId;

	/**
	 * Set by a RESULT_OK from the detail screen and cleared in onPause, so it affects only the
	 * next onResume.
	 */
	private boolean isFromDetail = false;

	private int conditionalCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_inquiry_order_fragment);
		acceptLl.setVisibility(View.GONE);
		Drawable message = getResources().getDrawable(R.drawable.btn_message);
		// 判断是待点报价的询价单，还是关注的询价单
		conditionalCode = this.getIntent().getIntExtra(
				"InquiryOrderFragment.getConditionalInquiryOrder", 1002);
		// A missing extra yields 1002, so the default screen is the attentState list with its
		// title.
		if (conditionalCode == 1002) {
			setTitleView(R.string.io_concerned_inquiry_order, null, message);
		} else {
			setTitleView(R.string.io_accept_order, null, message);
		}
		inquiryOrder = new InquiryOrder();
		biz = new InquiryOrderBiz(this);
		supplierAdapter = new SupplierInquiryAdapter(this);
		inquiryOrderLv.setAdapter(supplierAdapter);
		inquiryOrderLv.setOnRefreshListener(new MyOnRefreshListener());
		inquiryOrderLv.setOnLoadMoreListener(new MyOnLoadMoreListener());

		// onResume follows onCreate in the lifecycle and issues a second, reset load.
		loadData();
	}

	private void loadData() {
		getInquiryOrderList(true);
	}

	public void searchClick(View v) {
		Intent intent = new Intent(this, SearchInquiryOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取询价单列表
	 */
	private void getInquiryOrderList(boolean needCleadData) {
		inquiryOrder.pageSize = PAGE_SIZE;
		inquiryOrder.curPage = currentPage;
		// status:满足条件的询价单
		if (conditionalCode == 1002) {
			inquiryOrder.attentState = 2;
		} else {
			inquiryOrder.status = 3;// 待报价
		}
		uiTaskV2 = new GetInquiryOrderListTask(needCleadData);
		uiTaskV2.execute(inquiryOrder);
	}

	/**
	 * 获取询价单列表任务类
	 */
	private class GetInquiryOrderListTask extends
			UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {

		/**
		 * When true, adapter rows are cleared before setData, but only if the response has rows,
		 * so an empty reload keeps the old list.
		 */
		private boolean needClearData;

		public GetInquiryOrderListTask(boolean needCleadData) {
			this.needClearData = needCleadData;
		}

		@Override
		protected void jobPre() {
			isLoadingData = true;
			if (!refreshingByHand) {
				showCustomLoading();
			}
		}

		@Override
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
			return biz.getInquiryOrderList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			isLoadingData = false;
			if (!refreshingByHand) {
				hideCustomLoading();
			}
			refreshingByHand = false;
			inquiryOrderLv.onRefreshComplete();
			inquiryOrderLv.onLoadMoreComplete();

			if (result.rcode.intValue() == 0) {
				inquiryOrders = result.dataList;
				// The empty view needs both an empty adapter and an empty response; a load-more
				// that returns nothing while 20 rows are listed keeps the list and only sets
				// noMoreDataToLoad.
				if (supplierAdapter.getCount() == 0
						&& (inquiryOrders == null || inquiryOrders.length < 1)) {
					inquiryOrderLv.setVisibility(View.GONE);
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_no_data);
				} else {
					inquiryOrderLv.setVisibility(View.VISIBLE);
					emptyLl.setVisibility(View.GONE);
					if (needClearData && inquiryOrders != null && inquiryOrders.length > 0)
						supplierAdapter.clearData();
					if (inquiryOrders != null && inquiryOrders.length > 0) {
						if (currentFirstId == null)
							currentFirstId = inquiryOrders[0].inquiryOrderNo;
						currentLastId = inquiryOrders[inquiryOrders.length - 1].inquiryOrderNo;
					} else {
						noMoreDataToLoad = true;
						// Both anchors null means no rows arrived since the last reset, so the
						// empty image replaces the list even though the adapter still holds
						// earlier rows.
						if (currentFirstId == null && currentLastId == null) {
							inquiryOrderLv.setVisibility(View.GONE);
							emptyLl.setVisibility(View.VISIBLE);
							emptyIv.setBackgroundResource(R.drawable.ic_no_data);
						}
					}
					supplierAdapter.setData(inquiryOrders);
				}

			} else {
				LogUtil.e(TAG, result.resultMsg);
				// For rcode 7 on a request not already from scratch, both paging anchors are
				// dropped and the list reloads from scratch, replacing the rows.
				if (result.rcode.intValue() == 7
						&& (currentPage != 1 || currentLastId != null)) {
					currentFirstId = null;
					currentLastId = null;
					currentPage = 1;
					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = null;
					getInquiryOrderList(true);
				} else {
					// Only a failed load-more undoes its currentPage++, so the next attempt asks
					// for the same page again.
					if (!needClearData)
						currentPage--;
					showErrorMsg(result.rcode, result.resultMsg);
					// The network-error image appears only when nothing is listed; otherwise the
					// rows stay and only the message shows.
					if (supplierAdapter.getCount() == 0) {
						inquiryOrderLv.setVisibility(View.GONE);
						emptyLl.setVisibility(View.VISIBLE);
						emptyIv.setBackgroundResource(R.drawable.ic_net_error);
					}
				}
			}

		}

		@Override
		protected void updateProgress(InquiryOrder entity) {

		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

	}

	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(TAG, "点击了第" + position + "项");
		Intent intent = new Intent(this, InquiryOrderDetailActivity.class);
		intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder",
				supplierAdapter.getItem(position - 1));
		startActivityForResult(intent, 1111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, so the resume that follows sees this flag.
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			isFromDetail = true;
		}
	}

	@Override
	protected void onResume() {
		// After a detail result, the reload keeps the current page and sends both anchors; any
		// other resume scrolls to the top and starts from page 1 with no anchors.
		if (isFromDetail) {
			inquiryOrder.curFristId = currentFirstId;
			inquiryOrder.curLastId = currentLastId;
			getInquiryOrderList(true);
		} else {
			inquiryOrderLv.setSelection(0);
			currentLastId = null;
			currentFirstId = null;// 动态刷新
			currentPage = 1;
			inquiryOrder.curFristId = null;
			inquiryOrder.curLastId = null;
			noMoreDataToLoad = false;
			getInquiryOrderList(true);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isFromDetail = false;
		super.onPause();
	}

	/**
	 * 下拉刷新监听类
	 */
	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Unlike a fresh resume, this keeps the currentFirstId and currentLastId fields; it
			// clears only the anchors sent with the request.
			if (!isLoadingData) {
				noMoreDataToLoad = false;
				currentPage = 1;
				refreshingByHand = true;
				inquiryOrder.curFristId = null;
				inquiryOrder.curLastId = null;
				getInquiryOrderList(true);
			}
		}

	}

	/**
	 * 滚动监听类
	 */
	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			if (!isLoadingData) {
				// The end-of-list text stays up for 1000 ms before the load-more footer closes.
				if (noMoreDataToLoad) {
					inquiryOrderLv.footerViewTv
							.setText(R.string.can_not_load_more);
					inquiryOrderLv.postDelayed(new Runnable() {

						@Override
						public void run() {
							inquiryOrderLv.onLoadMoreComplete();
						}
					}, 1000);
				} else {
					inquiryOrderLv.footerViewTv
							.setText(R.string.ua_rlv_list_footer_loading);
					refreshingByHand = true;
					// Pages forward from the last row's id with no first id; passing false keeps
					// the rows already listed.
					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = currentLastId;
					currentPage++;
					getInquiryOrderList(false);
				}
			}
		}
	}

}
