/*
 * Searches inquiry orders by keyword and shows them in a list that supports pull-to-refresh and
 * load-more paging. A keyboard search, a pull-down refresh, a load-more scroll and a resume with a
 * saved keyword all go through getInquiryOrderList. That method runs a SearchInquiryOrderTask on
 * the shared inquiryOrder request. The task's jobDone fills the adapter that matches the account's
 * role type and records the first and last inquiryOrderNo as paging cursors. The flags
 * isLoadingData, refreshingByHand and noMoreDataToLoad are shared by the listeners and the task to
 * block overlapping requests, choose which loading indicator to show, and stop paging.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.BuyerInquiryAdapter;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.SupplierInquiryAdapter;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;

public class SearchInquiryOrderActivity extends DGBaseActivity<InquiryOrder> implements
		View.OnClickListener {

	private static final String TAG = SearchInquiryOrderActivity.class.getSimpleName();
	@ViewInject(id=R.id.sl_io_search_detail_result, itemClick = "onItemClick")
	private RefreshListView resultLv;
	@ViewInject(id = R.id.ll_io_search_layout, click = "hideKeyBoard")
	private LinearLayout parentLl;
	@ViewInject(id = R.id.view_io_search_detail)
	private CommonSearchView searchView;
	/**
	 * True when a list gesture started the request, so jobPre skips the blocking loader because
	 * the list shows its own indicator; jobDone resets it.
	 */
	private boolean refreshingByHand = false;
	@ViewInject(id = R.id.iv_io_search_empty)
	private ImageView searchEmptyIv;
	@ViewInject(id = R.id.ll_io_search_empty)
	private LinearLayout searchEmptyLl;
	/**
	 * Cursor for the first item of the current result set; it is set only once after the list is
	 * cleared, while currentLastId advances with each appended page.
	 */
	private String currentFirstId;
	private String currentLastId;
	/**
	 * Set in jobPre and cleared in jobDone; refresh and load-more gestures are ignored while it is
	 * true.
	 */
	private boolean isLoadingData;
	private boolean noMoreDataToLoad = false;

	/**
	 * Reused for every request; its cursor fields decide which slice of results is returned.
	 */
	private InquiryOrder inquiryOrder;
	private SearchInquiryOrderTask searchInquiryOrderTask;
	private Account currentAccount;

	private BuyerInquiryAdapter buyerInquiryAdapter;
	private SupplierInquiryAdapter supplierInquiryAdapter;
	private String curSearchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.dg_inquiry_order_search_layout);
		searchView.setOnSerach(true);
		currentAccount= PridanorCache.getLoginInfo(this);
		
		inquiryOrder = new InquiryOrder();
		// Role type 0 selects the buyer adapter and any other value selects the supplier adapter.
		// Only that one adapter is created, so every later adapter access branches on roleType.
		if(currentAccount.roleType.intValue()==0){
			buyerInquiryAdapter = new BuyerInquiryAdapter(this);
			resultLv.setAdapter(buyerInquiryAdapter);
		}else{
			supplierInquiryAdapter = new SupplierInquiryAdapter(this);
			resultLv.setAdapter(supplierInquiryAdapter);
		}
		searchView.cancelTv.setOnClickListener(this);
		searchView.searchEt.setOnEditorActionListener(new MyOnEditorActionListener());
		resultLv.setOnRefreshListener(new MyOnRefreshListener());
		resultLv.setOnLoadMoreListener(new MyOnLoadMoreListener());

	}
	
	private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the IME search action or on a hardware Enter key-down; event is null for
			// plain IME actions, hence the null check.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), searchView.searchEt);// 隐藏虚拟键盘
				// 保存搜索框中关键字的值
				currentFirstId=null;
				noMoreDataToLoad = false;
				inquiryOrder.curFristId=null;
				inquiryOrder.curLastId=null;
				saveSearchWord();
				searchView.searchEt.clearFocus();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * A blank box also blanks curSearchWord, so onResume stops re-running the earlier search.
	 */
	private void saveSearchWord() {
		curSearchWord = searchView.searchEt.getText().toString().trim();
		if (TextUtils.isEmpty(curSearchWord)) {
			showToast(R.string.order_search_hint);
		} else {
			getInquiryOrderList(true);
		}
	}
	
	/**
	 * needClearData true replaces the list and false appends to it. The empty-keyword branch still
	 * ends both list indicators so a gesture does not stay spinning.
	 */
	private void getInquiryOrderList(boolean needClearData) {
		if (TextUtils.isEmpty(curSearchWord)) {
			refreshingByHand = false;
			resultLv.onRefreshComplete();
			resultLv.onLoadMoreComplete();
			showToast(R.string.io_please_input_search_key);
		} else {
			inquiryOrder.pageSize = PAGE_SIZE;
			inquiryOrder.searchKey = curSearchWord;
			// Each call builds a new task, and the field holds only the latest one, so onDestroy
			// cancels just that one.
			searchInquiryOrderTask = new SearchInquiryOrderTask(needClearData);
			searchInquiryOrderTask.execute(inquiryOrder);
		}

	}
	
	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			if (!isLoadingData) {
				// After an empty page, no request is sent: the footer shows a message and the
				// indicator is dismissed after 1000 ms.
				if (noMoreDataToLoad) {
					resultLv.footerViewTv.setText(R.string.can_not_load_more);
					resultLv.postDelayed(new Runnable() {
						@Override
						public void run() {
							resultLv.onLoadMoreComplete();
						}
					}, 1000);
				} else {
					resultLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
					refreshingByHand = true;
					// The next page is anchored on the last loaded inquiryOrderNo, with the
					// first-id cleared, and is appended rather than replacing the list.
					inquiryOrder.curLastId=currentLastId;
					inquiryOrder.curFristId=null;
					getInquiryOrderList(false);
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
				currentFirstId=null;
				inquiryOrder.curFristId=null;
				inquiryOrder.curLastId=null;
				getInquiryOrderList(true);
			}

		}
	}

	private class SearchInquiryOrderTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
		private InquiryOrderBiz biz;
		private boolean needClearData;

		public SearchInquiryOrderTask(boolean needClearData) {
			this.needClearData=needClearData;
		}

		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new InquiryOrderBiz(SearchInquiryOrderActivity.this);
			}
			isLoadingData = true;
			if (!refreshingByHand) {
				showCustomLoading();
			}
		}

		@Override
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
			return this.biz.getInquiryOrderList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			isLoadingData = false;
			if (!refreshingByHand) {
				hideCustomLoading();
			}
			// Reset before a possible rcode 7 retry, so that retry shows the blocking loader.
			refreshingByHand = false;
			resultLv.onRefreshComplete();
			resultLv.onLoadMoreComplete();
			// Only rcode 0 is treated as success.
			if (result.rcode.intValue() == 0) {
				InquiryOrder[] inquiryOrders = result.dataList;
				//买家渲染数据
				if(currentAccount.roleType.intValue()==0){
					if(needClearData){
						buyerInquiryAdapter.clearData();
					}
					buyerInquiryAdapter.setData(inquiryOrders);
				}else{
					if(needClearData){
						supplierInquiryAdapter.clearData();
					}
					supplierInquiryAdapter.setData(inquiryOrders);
				}
				//如果没有数据,则显示无数据气泡
				if((currentAccount.roleType.intValue()==1&&supplierInquiryAdapter.getCount()==0) ||
						(currentAccount.roleType.intValue()==0&&buyerInquiryAdapter.getCount()==0)){
					searchEmptyLl.setVisibility(View.VISIBLE);
					searchEmptyIv.setBackgroundResource(R.drawable.ic_no_data);
					resultLv.setVisibility(View.GONE);
				}else{
					searchEmptyLl.setVisibility(View.GONE);
					resultLv.setVisibility(View.VISIBLE);
					//本次取不到数据时，noMoreDataToLoad赋值为true
					if (inquiryOrders != null && inquiryOrders.length > 0) {
						// Example: page one returns A..J, giving first=A and last=J; load-more
						// then returns K..T, so first stays A and last becomes T.
						if (currentFirstId == null) {
							currentFirstId = inquiryOrders[0].inquiryOrderNo;
						}
						currentLastId = inquiryOrders[inquiryOrders.length - 1].inquiryOrderNo;
					} else {
						// Reached only when the list already has rows; the next load-more shows
						// the "cannot load more" footer instead of sending a request.
						noMoreDataToLoad = true;
					}
				}
			}else{
				LogUtil.e(TAG, result.resultMsg);
				// 旧的分页位置已失效时，从头重新查询
				if(result.rcode.intValue()==7){
					currentFirstId=null;
					inquiryOrder.curFristId=null;
					inquiryOrder.curLastId=null;
					// Clearing the cursors and passing needClearData true makes the retry rebuild
					// the list from the first page.
					getInquiryOrderList(true);
				}else{
					showErrorMessage(result);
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
		
		private void showErrorMessage(ResultEntityV2<InquiryOrder> result) {
			//列表为空时显示错误图
			if((currentAccount.roleType.intValue()==1&&supplierInquiryAdapter.getCount()==0) ||
						(currentAccount.roleType.intValue()==0&&buyerInquiryAdapter.getCount()==0)){
				searchEmptyLl.setVisibility(View.VISIBLE);
				resultLv.setVisibility(View.GONE);
				searchEmptyIv.setBackgroundResource(R.drawable.ic_net_error);
			}else{
				// When rows are already shown, they are kept and only the error message appears.
				showErrorMsg(result.rcode,result.resultMsg);
			}
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, InquiryOrderDetailActivity.class);
		if(currentAccount.roleType.intValue()==0){
			// The click position is shifted by one, so list row 1 maps to adapter item 0.
			intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", buyerInquiryAdapter.getItem(position-1));
		}else{
			intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", supplierInquiryAdapter.getItem(position-1));
		}
		startActivity(intent);

	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_search_cancel) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		if (searchInquiryOrderTask != null) {
			// Cancelling reaches doCancel, which cancels the biz request.
			searchInquiryOrderTask.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Re-runs the current search with both stored cursors and clears the list; before the
		// first search curSearchWord is null, so nothing is fetched.
		noMoreDataToLoad=false;
		if (!TextUtils.isEmpty(curSearchWord)) {
			inquiryOrder.curFristId=currentFirstId;
			inquiryOrder.curLastId=currentLastId;
			getInquiryOrderList(true);
		} 
		super.onResume();
	}

}
