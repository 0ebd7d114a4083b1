/*
 * Shows the paged history list of operation work orders (state 1) and keeps it in step with the
 * server. onResume and pull-to-refresh reload with the adapter cleared first, while scrolling to
 * the end appends the page after currentLastId. Each request runs through GetProductOrderListTask,
 * whose jobDone moves the paging cursors, switches between the list and the empty or error panel,
 * and feeds the adapter. isLoadingData stops a second gesture-started request while one is
 * running, and noMoreDataToLoad stops paging once a short or empty page arrives.
 */
package com.pridanor.mt.modules.produce.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.produce.biz.ProduceBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

public class HistoryWorkOrderActivity extends DGBaseActivity<ProductOrder>
		implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	@ViewInject(id = R.id.lv_history_task)
	private RefreshListView historyLv;
	/**
	 * Accumulates rows across pages; only a load started with needClearData empties it first.
	 */
	private HistoryWorkOrderAdapter historyAdapter;
	private ProduceBiz biz = new ProduceBiz();
	@ViewInject(id = R.id.ll_history_work_order_empty)
	// 没有任务图片
	private LinearLayout historyLl;
	@ViewInject(id = R.id.iv_history_work_order_empty)
	private ImageView noDataIv;
	/**
	 * One request object reused by every load; cursor fields set on it by onRefresh, onLoadMore or
	 * onResume travel with the next loadData call.
	 */
	private ProductOrder productOrder;
	private ProductOrder[] productOrders;
	/**
	 * Taken only from the first non-empty page after it was cleared, and cleared again only by
	 * onRefresh.
	 */
	private String currentFirstId; // 当前页面第一条数据的id
	private String currentLastId; // 当前页面最后一条数据的id
	/**
	 * Static so HistoryWorkOrderAdapter can read it when choosing row labels; each successful load
	 * sets it true.
	 */
	static boolean isWorkOrder = true;// 是否是操作列表
	// 默认数据加载一屏/保存 listview 是否使刷新状态
	private boolean refreshingByHand;
	/**
	 * A page shorter than this marks the end of data, e.g. 7 rows against a size of 10.
	 */
	private int pageSize = 10;
	private Boolean isLoadingData = false;
	private boolean noMoreDataToLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_produce_finish_workorder_activity);
		setTitleView(R.string.history_task, null, null);
		// Registered so that onBack and key code 4 can close it together with the others through
		// closeAllBunkActivity.
		ActivityManagerUtil.getInstance().addBunkActivity(this);
		historyAdapter = new HistoryWorkOrderAdapter(this);
		productOrder = new ProductOrder();
		historyLv.setAdapter(historyAdapter);
		historyLv.setOnRefreshListener(this);
		historyLv.setOnLoadMoreListener(this);
	}

	/**
	 * Sets the login token, state 1 and page size but keeps whatever cursors the caller already
	 * placed on productOrder, then starts a new task and stores it in uiTaskV2.
	 */
	public void loadData(Boolean needClearData) {
		productOrder.loginToken = PridanorCache
				.getLoginInfo(HistoryWorkOrderActivity.this).loginToken;
		productOrder.state = 1; // 操作
		productOrder.pageSize = pageSize;
		uiTaskV2 = new GetProductOrderListTask(needClearData);
		uiTaskV2.execute(productOrder);

	}

	class GetProductOrderListTask extends
			UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {
		private boolean needClearData;;

		public GetProductOrderListTask(boolean needClearData) {
			super();
			this.needClearData = needClearData;

		}

		@Override
		protected void updateProgress(ProductOrder entity) {

		}

		@Override
		protected void jobPre() {
			if (!refreshingByHand) {
				showCustomLoading();
			}
			isLoadingData = true;
		}

		@Override
		protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
			return biz.getList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductOrder> resultEntity) {
			// Hides the dialog only under the same condition that showed it, then clears both
			// flags so the next gesture can start a load.
			if (!refreshingByHand) {
				hideCustomLoading();
			}
			refreshingByHand = false;
			isLoadingData = false;

			historyLv.removeOnRefreshListener(); // 先去掉监听 再设置
			historyLv.removeOnLoadMoreListener();
			historyLv.setOnRefreshListener(HistoryWorkOrderActivity.this);
			historyLv.setOnLoadMoreListener(HistoryWorkOrderActivity.this);
			historyLv.onRefreshComplete();
			historyLv.onLoadMoreComplete();
			if (resultEntity.rcode == AppConstants.RCODE_SUCCESS) {
				productOrders = resultEntity.dataList;
				isWorkOrder = true;

				// Panel visibility is decided by this response alone.
				if (resultEntity.dataList == null
						|| resultEntity.dataList.length <= 0) {
					historyLl.setVisibility(View.VISIBLE);
					historyLv.setVisibility(View.GONE);
				} else {
					historyLl.setVisibility(View.GONE);
					historyLv.setVisibility(View.VISIBLE);
				}
				if (needClearData) {
					historyAdapter.clearData();// 清除数据
				}

				// Example: a first page of 10 rows with ids a to j sets currentFirstId to a and
				// currentLastId to j; load-more then sends j, and a reply of 4 rows moves
				// currentLastId to the fourth id and sets noMoreDataToLoad.
				if (productOrders != null && productOrders.length > 0) {
					if (currentFirstId == null) {
						currentFirstId = productOrders[0].id;
					}
					currentLastId = productOrders[productOrders.length - 1].id;
					if (productOrders.length < pageSize) { // 加载到最后一页,没有更多数据了
						noMoreDataToLoad = true;
					}
				} else if (currentFirstId != null && currentLastId != null) {
					// 加载更多时 没有更多数据加载
					noMoreDataToLoad = true;
				}

				// setData appends; on the clearing path the adapter was emptied just above, so it
				// ends up holding only this page.
				historyAdapter.setData(productOrders);
			} else { // 请求失败
				// A failed request swaps the list for the empty panel with the network-error
				// image; cursors and adapter contents stay as they were.
				historyLl.setVisibility(View.VISIBLE);
				historyLv.setVisibility(View.GONE);
				noDataIv.setBackgroundResource(R.drawable.ic_net_error);
			}
		}

		@Override
		protected void doCancel() {

		}
	}

	@Override
	public void onBack(View v) {
		ActivityManagerUtil.getInstance().closeAllBunkActivity();
		finish();

	}

	/**
	 * listview组件刷新事件
	 */
	@Override
	public void onRefresh() {
		// Ignored while a load is running; clearing both cursors and noMoreDataToLoad restarts
		// paging from the first page.
		if (!isLoadingData) {
			refreshingByHand = true;
			isLoadingData = true;
			currentFirstId = null;
			noMoreDataToLoad = false;
			productOrder.curFristId = null;
			productOrder.curLastId = null;
			loadData(true); // 重新从后台拉取数据 并且清空数据
		}
	}

	/**
	 * listview组件加载时间
	 */
	@Override
	public void onLoadMore() {
		if (!isLoadingData) {
			// Once the end is reached no request is sent; the footer shows the can-not-load-more
			// text and load-more completes after 1000 ms.
			if (noMoreDataToLoad) {
				historyLv.footerViewTv
						.setText(R.string.can_not_load_more);
				historyLv.postDelayed(new Runnable() {
					@Override
					public void run() {
						historyLv.onLoadMoreComplete();
					}
				}, 1000);
			} else {
				refreshingByHand = true;
				isLoadingData = true;
				// Only the last id is sent, and the returned page is appended without clearing.
				productOrder.curFristId = null;
				productOrder.curLastId = currentLastId;
				loadData(false);
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume with the cursors reached so far and clears the adapter before the
		// returned page is added.
		productOrder.curFristId = currentFirstId;
		productOrder.curLastId = currentLastId;
		loadData(true); // 查询列表 从后台拉取数据
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4 it closes the registered activities and finishes like onBack; the event
		// is still passed to the superclass in every case.
		if (keyCode == 4) {
			ActivityManagerUtil.getInstance().closeAllBunkActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
