/*
 * Shows a paged, pull-to-refresh list of inquiry orders, using the supplier adapter when the
 * logged-in account's roleType is 1 and the buyer adapter otherwise. Every load goes through
 * getInquiryOrderList, which starts a GetInquiryOrderListTask on the shared inquiryOrder query
 * object. When the task finishes, jobDone fills the adapter, switches between the list and the
 * empty view, and records the first and last inquiryOrderNo as paging cursors. Pull-down refresh,
 * a normal resume and rcode 7 reset the cursors and reload, while load-more sends only the last
 * id. A RESULT_OK return from the detail screen makes the next onResume reload with the saved
 * cursors instead.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseFragment;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.BuyerInquiryAdapter;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.SupplierInquiryAdapter;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 询价单列表界面 1、供应商角色，界面上增加了接受询价单、关注操作。
 * 2、采购商角色，只有浏览询价单功能。
 */
public class InquiryOrderFragment extends DGBaseFragment<InquiryOrder> {
	@ViewInject(id = R.id.ll_io_empty)
	private LinearLayout emptyLl;

	@ViewInject(id = R.id.iv_io_empty)
	private ImageView emptyIv;

	@ViewInject(id = R.id.view_io_search, click = "searchClick")
	private CommonSearchView searchView;

	@ViewInject(id = R.id.lv_io_inquiry_order, itemClick = "itemClick")
	private RefreshListView inquiryOrderLv;

	@ViewInject(id = R.id.btn_io_accept_order, click = "acceptOrderClick")
	private Button acceptBtn;

	@ViewInject(id = R.id.ll_io_accept_order)
	private LinearLayout acceptLl;

	// the supplier adapter
	private SupplierInquiryAdapter supplierAdapter;
	// the buyer adapter
	private BuyerInquiryAdapter buyerAdapter;

	/**
	 * Read once in initContentView; every role-dependent branch below compares this account's
	 * roleType, with 1 handled as supplier.
	 */
	private Account curLoginAccount;

	/**
	 * Holds the page last returned by a successful load; the paging cursors are taken from its
	 * first and last entries.
	 */
	private InquiryOrder[] inquiryOrders;

	/**
	 * One query object is reused for every request: pageSize and status are rewritten before each
	 * run, and curFristId/curLastId carry the cursors the caller set.
	 */
	private InquiryOrder inquiryOrder;

	public static final String GET_CONDITIONAL_INQUIRY_ORDER = "InquiryOrderFragment.getConditionalInquiryOrder";

	// is loading data
	private boolean isLoadingData;

	// no more data to load
	private boolean noMoreDataToLoad = false;

	// if refreshing by pull down or the pull up
	private boolean refreshingByHand;
	// current first id and the last id
	private String currentFirstId, currentLastId;

	/**
	 * Set in onActivityResult and cleared in onPause, so it changes only the one onResume that
	 * follows the detail screen closing with RESULT_OK.
	 */
	private boolean isFromDetail = false;

	public static final int CODE_ACCEPT_INQUIRY_ORDER = 1001;

	public static final int CODE_CONCERN_INQUIRY_ORDER = 1002;

	private static final String TAG = InquiryOrderFragment.class.getSimpleName();

	protected void initContentView() {
		super.initContentView();

		// Assumed non-null here, since roleType is dereferenced without a check.
		curLoginAccount = PridanorCache.getLoginInfo(getActivity());
		// hide the back layout
		backBtn.setVisibility(View.GONE);

		Drawable rightIv, leftIv;
		rightIv = getResources().getDrawable(R.drawable.ic_concern_checked);
		leftIv = getResources().getDrawable(R.drawable.btn_message);
		// set the title view
		setTitleView(R.string.io_inquiry_order_title, rightIv, leftIv);

		// if login the supplier role, show the concern button
		if (curLoginAccount.roleType == 1) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(R.string.io_concern);
		}

		// set the content layout view
		setContentLayout(R.layout.dg_inquiry_order_fragment);

		searchView.setOnSerach(false);

		if (curLoginAccount.roleType == 1) {
			// init the supplier adapter
			supplierAdapter = new SupplierInquiryAdapter(getActivity());
			inquiryOrderLv.setAdapter(supplierAdapter);
		} else {
			acceptLl.setVisibility(View.GONE);
			// init the buyer adapter
			buyerAdapter = new BuyerInquiryAdapter(getActivity());
			inquiryOrderLv.setAdapter(buyerAdapter);
		}

		// Created before the listeners are attached, because refresh and load-more write their
		// cursors straight into it.
		inquiryOrder = new InquiryOrder();

		// set on refresh listener
		inquiryOrderLv.setOnRefreshListener(new MyOnRefreshListener());

		// set on load more listener
		inquiryOrderLv.setOnLoadMoreListener(new MyOnLoadMoreListener());
	}

	protected void loadData() {
		getInquiryOrderList(true);
	}

	private void getInquiryOrderList(Boolean needClearData) {
		// A call made while a task is running is dropped, not queued; cursor fields the caller
		// already set on inquiryOrder stay in place for the next request.
		if (!isLoadingData) {
			inquiryOrder.pageSize = PAGE_SIZE;
			inquiryOrder.status = 2;
			uiTaskV2 = new GetInquiryOrderListTask(needClearData);
			uiTaskV2.execute(inquiryOrder);
		}
	}

	/**
	 * Search the inquiry order click
	 * 
	 * @param v
	 */
	public void searchClick(View v) {
		Intent intent = new Intent(getActivity(), SearchInquiryOrderActivity.class);
		startActivity(intent);
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), InquiryOrderDetailActivity.class);
		// The list's position counts header rows, so the header count is subtracted; with one
		// header, position 1 maps to adapter item 0.
		if (curLoginAccount.roleType == 0) {
			intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder",
					buyerAdapter.getItem(position - inquiryOrderLv.getHeaderViewsCount()));
		} else {
			intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder",
					supplierAdapter.getItem(position - inquiryOrderLv.getHeaderViewsCount()));
		}

		// Request code 1111 is the one onActivityResult checks for.
		startActivityForResult(intent, 1111);
	}

	/**
	 * When click the accept button
	 * 
	 * @param v
	 */
	public void acceptOrderClick(View v) {
		Intent intent = new Intent(getActivity(), FilteredInquiryOrderActivity.class);
		intent.putExtra(GET_CONDITIONAL_INQUIRY_ORDER, CODE_ACCEPT_INQUIRY_ORDER);
		startActivity(intent);
	}

	/**
	 * Show the concerned inquiry orders on left click
	 * 
	 * @param v
	 */
	public void onLeft(View v) {
		Intent intent = new Intent(getActivity(), FilteredInquiryOrderActivity.class);
		intent.putExtra(GET_CONDITIONAL_INQUIRY_ORDER, CODE_CONCERN_INQUIRY_ORDER);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
			isFromDetail = true;
		}
	}

	@Override
	public void onPause() {
		isFromDetail = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Back from detail with RESULT_OK: reload the list from the remembered cursors, clearing
		// the old rows first.
		if (isFromDetail) {
			inquiryOrder.curFristId = currentFirstId;
			inquiryOrder.curLastId = currentLastId;
			getInquiryOrderList(true);
		} else {
			// Any other resume starts over from the first page: both cursors and the end-of-data
			// flag are reset.
			currentFirstId = currentLastId = null;
			if (inquiryOrder == null) {
				inquiryOrder = new InquiryOrder();
			}
			inquiryOrder.curFristId = null;
			inquiryOrder.curLastId = null;
			noMoreDataToLoad = false;
			getInquiryOrderList(true);
		}
		super.onResume();
	}

	/**
	 * Get the inquiry order task
	 */
	public class GetInquiryOrderListTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
		private InquiryOrderBiz biz;
		private boolean needClearData;

		public GetInquiryOrderListTask(boolean needClearData) {
			this.needClearData = needClearData;
			biz = new InquiryOrderBiz(getActivity());
		}

		@Override
		protected void jobPre() {
			// The flag stays set until jobDone and blocks overlapping loads; the full-screen
			// loading view is skipped for pull gestures because the list shows its own indicator.
			isLoadingData = true;
			if (!refreshingByHand) {
				showLoading();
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
				hideLoading();
			}
			// Both completion calls are made whatever the outcome, so neither the header nor the
			// footer indicator is left spinning after a failure.
			refreshingByHand = false;
			inquiryOrderLv.onRefreshComplete();
			inquiryOrderLv.onLoadMoreComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				inquiryOrders = result.dataList;
				// Only full reloads clear the rows; load-more passes false, so the existing rows
				// are not cleared before setData.
				if (needClearData) {
					if (curLoginAccount.roleType == 1) {
						supplierAdapter.clearData();
					} else {
						buyerAdapter.clearData();
					}
				}
				if (curLoginAccount.roleType == 1) {
					supplierAdapter.setData(inquiryOrders);
				} else {
					buyerAdapter.setData(inquiryOrders);
				}

				// Because && binds tighter than ||, this reads (supplier and no rows) or (buyer
				// and no rows).
				if (curLoginAccount.roleType == 1 && supplierAdapter.getCount() == 0
						|| curLoginAccount.roleType == 0 && buyerAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_no_data);
					inquiryOrderLv.setVisibility(View.GONE);
				} else {
					inquiryOrderLv.setVisibility(View.VISIBLE);
					emptyLl.setVisibility(View.GONE);
					if (inquiryOrders != null && inquiryOrders.length > 0) {
						// The first id is kept only after a reset, so it stays at the top of the
						// first page while the last id moves forward with each page; pages A..J
						// then K..T leave first=A and last=T.
						if (currentFirstId == null) {
							currentFirstId = inquiryOrders[0].inquiryOrderNo;
						}
						currentLastId = inquiryOrders[inquiryOrders.length - 1].inquiryOrderNo;

					} else {
						// A successful but empty page marks the end of the data; this branch is
						// reached only when the adapter still holds earlier rows.
						noMoreDataToLoad = true;
					}
				}
			} else {
				LogUtil.e(TAG, result.resultMsg);
				// On rcode 7 the first-page cursors are cleared and the list reloads from the top;
				// currentLastId is left as it was until the next page arrives.
				if (result.rcode == 7) {
					currentFirstId = null;
					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = null;
					getInquiryOrderList(true);
				} else {
					// show error info
					showErrorMessage(result);
				}
			}
		}

		@Override
		protected void updateProgress(InquiryOrder entity) {

		}

		@Override
		protected void doCancel() {
			// Cancelling the task forwards to the biz object that makes the request.
			biz.cancel();
		}

		/**
		 * Show the error info
		 * 
		 * @param result
		 */
		private void showErrorMessage(ResultEntityV2<InquiryOrder> result) {
			// With no rows on screen, the empty layout shows the network-error image; if rows
			// already exist they stay visible and only the message is shown.
			if (curLoginAccount.roleType == 1) {
				if (supplierAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_net_error);
				} else {
					showErrorMsg(result.rcode, result.resultMsg);
				}
			} else {
				if (buyerAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_net_error);
				} else {
					showErrorMsg(result.rcode, result.resultMsg);
				}
			}
		}
	}

	/**
	 * The listener for pull down refresh
	 */
	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Ignored while a load runs; otherwise it clears the end flag and the cursors so that
			// page one replaces the whole list.
			if (!isLoadingData) {
				noMoreDataToLoad = false;
				refreshingByHand = true;
				currentFirstId = null;
				inquiryOrder.curFristId = null;
				inquiryOrder.curLastId = null;
				getInquiryOrderList(true);
			}
		}
	}

	/**
	 * The listener for pull up load more
	 */
	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			if (!isLoadingData) {
				// At the end of the data no request is made: the footer shows the
				// can-not-load-more text and is dismissed 1000 ms later.
				if (noMoreDataToLoad) {
					inquiryOrderLv.footerViewTv.setText(R.string.can_not_load_more);
					inquiryOrderLv.postDelayed(new Runnable() {
						@Override
						public void run() {
							inquiryOrderLv.onLoadMoreComplete();
						}

					}, 1000);
				} else {
					inquiryOrderLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
					refreshingByHand = true;
					// Only the last id is sent, so the request asks for rows after the current
					// bottom, and false keeps the rows already shown.
					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = currentLastId;
					getInquiryOrderList(false);
				}
			}
		}

	}
}
