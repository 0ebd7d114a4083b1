/*
 * Requests the finished orders (state 2) from the server once on create and shows them in a
 * RefreshListView through HistoryWorkOrderAdapter. If the request fails or returns nothing, an
 * empty panel replaces the list. The activity registers itself with ActivityManagerUtil as a bunk
 * activity, and both the title back action and the back key close all registered bunk activities
 * before finishing this one.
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

public class HistoryFinishedActivity extends DGBaseActivity<ProductOrder> {

	@ViewInject(id = R.id.ll_history_work_order_empty)
	private LinearLayout historyLl;
	@ViewInject(id = R.id.iv_history_work_order_empty)
	private ImageView noDataIv;
	@ViewInject(id = R.id.lv_history_task)
	private RefreshListView historyLv;
	private HistoryWorkOrderAdapter historyAdapter;
	private ProduceBiz biz = new ProduceBiz();
	private ProductOrder[] productOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.dg_produce_finish_workorder_activity);
		setTitleView(R.string.finished_task, null, null);
		// Registration lets closeAllBunkActivity, called on back, close this screen together with
		// the others registered.
		ActivityManagerUtil.getInstance().addBunkActivity(this);
		historyAdapter = new HistoryWorkOrderAdapter(this);
		
		historyLv.setAdapter(historyAdapter);
	
		loadData();
	}

	/**
	 * 加载已完成的工单列表
	 * */
	public void loadData() {
		// Request carries only the login token and state 2; no order code is set.
		ProductOrder productOrder = new ProductOrder();
		productOrder.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		productOrder.state = 2;
		uiTaskV2 = new GetFinishedOrderListTask();
		uiTaskV2.execute(productOrder);
	}

	@Override
	public void onBack(View v) {
		ActivityManagerUtil.getInstance().closeAllBunkActivity();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes every registered bunk activity and finishes, then still passes the
		// event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManagerUtil.getInstance().closeAllBunkActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载数据后，通知listView更新数据。
	 * */
	class GetFinishedOrderListTask extends
			UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
			return biz.getList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductOrder> result) {
			hideCustomLoading();
			// Any non-success code hides the list and shows the empty panel with the network-error
			// image.
			if (result.rcode != AppConstants.RCODE_SUCCESS) {
				historyLl.setVisibility(View.VISIBLE);
				historyLv.setVisibility(View.GONE);
				noDataIv.setBackgroundResource(R.drawable.ic_net_error);
			} else {
				// A null dataList becomes an empty array, so the length check and setData never
				// receive null.
				productOrders = result.dataList != null ? result.dataList : new ProductOrder[0];
				// Zero orders show the empty panel, and the empty array is still given to the
				// adapter.
				if (productOrders.length == 0) {
					historyLl.setVisibility(View.VISIBLE);
					historyLv.setVisibility(View.GONE);
				}
				historyAdapter.setData(productOrders);
				HistoryWorkOrderActivity.isWorkOrder = false;
			}

		}

		@Override
		protected void doCancel() {

		}

		@Override
		protected void updateProgress(ProductOrder entity) {

		}

	}

}
