/*
 * Shows the order list page with a search entry, pull-to-refresh and load-more paging. One shared
 * Order object serves as the request: its pageSize and its curFristId and curLastId paging fields
 * are set before each GetOrderListTask runs biz.getOrderList in the background. On success jobDone
 * either replaces or extends the adapter's rows, switches between the list and the empty view, and
 * stores the first and last order numbers as paging cursors. isLoadingData keeps requests from
 * overlapping, and refreshingByHand hides the loading overlay while the list's own gestures show
 * progress.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseFragment;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class OrderFragment extends DGBaseFragment<Order> {

	private OrderBiz biz;
	private static final String TAG = OrderFragment.class.getSimpleName();
	@ViewInject(id = R.id.ll_order_empty)
	private LinearLayout emptyLl;
	@ViewInject(id = R.id.iv_order_empty)
	private ImageView emptyIv;
	@ViewInject(id = R.id.lv_order, itemClick = "itemClick")
	private RefreshListView orderLv;
	private OrderAdapter orderAdapter;
	/**
	 * Request object reused for every fetch; onResume, refresh and load-more rewrite its paging
	 * fields before calling getOrderList.
	 */
	private Order order;
	private Order[] orders;

	/**
	 * Order number of the first row after a reset; it is set only while null, so later pages do
	 * not move it.
	 */
	private String currentFirstId;
	private String currentLastId;

	/**
	 * True from jobPre until jobDone; while set, getOrderList and both listeners do nothing.
	 */
	private boolean isLoadingData;
	private boolean refreshingByHand;
	/**
	 * Set when a successful page comes back empty while the list still has rows; load-more then
	 * shows a message instead of fetching.
	 */
	private boolean noMoreDataToLoad = false;

	@ViewInject(click = "searchClick", id = R.id.view_order_search)
	private CommonSearchView searchView;

	@Override
	protected void initContentView() {
		super.initContentView();
		backBtn.setVisibility(View.GONE);

		Drawable messagImage = getResources().getDrawable(
				R.drawable.btn_message);
		setTitleView(R.string.order_title, null, messagImage);
		setContentLayout(R.layout.dg_order_fragment);
		searchView.setOnSerach(false);

		biz = new OrderBiz(getActivity());
		orderAdapter = new OrderAdapter(getActivity());
		orderLv.setAdapter(orderAdapter);
		order = new Order();

		orderLv.setOnRefreshListener(new MyOnRefreshListener());
		orderLv.setOnLoadMoreListener(new MyOnLoadMoreListener());

	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra(
				"com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder",
				orderAdapter.getItem(position - orderLv.getHeaderViewsCount()));
		startActivity(intent);
	}

	public void searchClick(View v) {
		Intent intent = new Intent(getActivity(), SearchOrderActivity.class);
		startActivity(intent);

	}

	@Override
	protected void loadData() {
		getOrderList(true);
	}

	/**
	 * A call made while a fetch is running is dropped, not queued. needClearData true makes the
	 * result replace the list instead of extending it.
	 */
	private void getOrderList(boolean needClearData) {
		if (!isLoadingData) {
			order.pageSize = PAGE_SIZE;
			uiTaskV2 = new GetOrderListTask(needClearData);
			uiTaskV2.execute(order);
		}
	}

	@Override
	public void onResume() {
		// Each return to the page clears the list and fetches again with the last saved cursors.
		noMoreDataToLoad = false;
		order.curFristId = currentFirstId;
		order.curLastId = currentLastId;
		getOrderList(true);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancelling the pending task reaches doCancel, which calls biz.cancel.
		if (uiTaskV2 != null) {
			uiTaskV2.cancel();
			uiTaskV2 = null;
		}
		super.onDestroy();
	}

	/**
	 * Takes the shared Order as its request and yields a ResultEntityV2 of orders, whose rcode,
	 * dataList and resultMsg jobDone reads.
	 */
	class GetOrderListTask extends
			UIConsumingTaskV2<Order, ResultEntityV2<Order>> {
		private boolean needClearData;

		public GetOrderListTask(boolean needClearData) {
			this.needClearData = needClearData;
		}

		@Override
		protected void jobPre() {
			isLoadingData = true;
			if (!refreshingByHand) {
				showLoading();
			}
		}

		@Override
		protected ResultEntityV2<Order> doJob(Order entity) {
			return biz.getOrderList(entity);
		}

		@Override
		protected void updateProgress(Order entity) {
		}

		@Override
		protected void jobDone(ResultEntityV2<Order> result) {

			isLoadingData = false;
			if (!refreshingByHand) {
				hideLoading();
			}

			refreshingByHand = false;
			orderLv.onRefreshComplete();
			orderLv.onLoadMoreComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				orders = result.dataList;
				if (needClearData) {
					orderAdapter.clearData();
				}
				orderAdapter.setData(orders);
				if (orderAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_no_data);
					orderLv.setVisibility(View.GONE);
				} else {
					orderLv.setVisibility(View.VISIBLE);
					emptyLl.setVisibility(View.GONE);
					// For a page numbered A to J, currentFirstId becomes A if unset and
					// currentLastId becomes J, which the next load-more sends as curLastId.
					if (orders != null && orders.length > 0) {
						if (currentFirstId == null) {
							currentFirstId = orders[0].orderNo;
						}
						currentLastId = orders[orders.length - 1].orderNo;
					} else {
						// Reached only when the adapter still has rows but this page was empty,
						// which marks the end of paging.
						noMoreDataToLoad = true;
					}
				}

			} else {
				LogUtil.e(TAG, result.resultMsg);
				// With no cursors yet, meaning nothing has loaded, a failure shows the
				// network-error image in the empty layout; otherwise the list stays and an error
				// message is shown.
				if (currentFirstId == null && currentLastId == null) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_net_error);
				} else {
					showErrorMsg(result.rcode, result.resultMsg);
				}
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

	}

	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			if (!isLoadingData) {
				// At the end of paging the footer shows the cannot-load-more text for 1000 ms and
				// then closes, with no request made.
				if (noMoreDataToLoad) {
					orderLv.footerViewTv.setText(R.string.can_not_load_more);
					orderLv.postDelayed(new Runnable() {

						@Override
						public void run() {
							orderLv.onLoadMoreComplete();
						}
					}, 1000);
				} else {
					orderLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
					refreshingByHand = true;
					// Load-more sends only the last cursor and appends the result rather than
					// clearing the list.
					order.curLastId = currentLastId;
					order.curFristId = null;
					getOrderList(false);
				}
			}
		}

	}

	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			if (!isLoadingData) {
				noMoreDataToLoad = false;
				refreshingByHand = true;
				// Refresh clears every cursor so the request starts from the top and
				// currentFirstId is taken again from the new first page.
				currentFirstId = null;
				order.curFristId = null;
				order.curLastId = null;
				getOrderList(true);
			}
		}

	}

}
