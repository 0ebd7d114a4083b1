/*
 * Searches companies by a typed keyword and shows them in a pull-to-refresh list that pages
 * forward by the id of the last company received. The keyboard search action, pull-down refresh
 * and load-more each reset or set the cursor fields on the shared Company query object, then call
 * getCompanyList, which starts a SearchCompanyTask. The task's jobDone fills the adapter, toggles
 * the empty view, advances currentFirstId/currentLastId and clears isLoadingData and
 * refreshingByHand. Tapping a row opens a web view for that company, the cancel text finishes the
 * screen, and onDestroy cancels any running task.
 */
package com.pridanor.mt.modules.home.ui;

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
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.account.biz.CompanyBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class SearchCompanyActivity extends DGBaseActivity<Company> implements View.OnClickListener {

	private static final String TAG = SearchCompanyActivity.class.getSimpleName();
	/**
	 * The injection annotation routes taps on the outer layout to hideKeyBoard by method name.
	 */
	@ViewInject(click = "hideKeyBoard", id = R.id.ll_io_search_layout)
	private LinearLayout parentLl;
	/** 查询条件 */
	private Company company;
	/**
	 * Row taps reach onItemClick by name through the annotation.
	 */
	@ViewInject(id = R.id.sl_io_search_detail_result, itemClick = "onItemClick")
	private RefreshListView resultLv;
	private CompanyAdapter companyAdapter;
	private String curSearchWord;// 当前搜索关键字
	/** 用户手动刷新 */
	private boolean refreshingByHand = false;
	/**
	 * Id of the last company in the most recent non-empty page; load-more copies it into curLastId
	 * so the next request continues after it.
	 */
	private String currentLastId;// 记录最后一行数据
	/**
	 * Cleared by each new search and refresh, then taken from the first company of the first
	 * non-empty page after that reset.
	 */
	private String currentFirstId;// 记录首行数据
	/**
	 * Set when a successful page brings no companies while rows are already shown; load-more then
	 * only shows the no-more footer. Cleared by new searches, refreshes and onResume.
	 */
	private boolean noMoreDataToLoad = false;
	/**
	 * True from jobPre to jobDone; refresh and load-more do nothing while it is set, so they never
	 * start a second request.
	 */
	private boolean isLoadingData;
	/**
	 * Replaced by every getCompanyList call and kept so onDestroy can cancel it.
	 */
	private SearchCompanyTask searchCompanyTask;

	/** 无查询结果提示 */
	@ViewInject(id = R.id.ll_io_search_empty)
	private LinearLayout searchEmptyLl;
	@ViewInject(id = R.id.iv_io_search_empty)
	private ImageView searchEmptyIv;
	@ViewInject(id = R.id.view_io_search_detail)
	private CommonSearchView searchView;

	/**
	 * Hides the base title bar, sets the layout, then wires the search field, the cancel text and
	 * the list listeners. The query object is created once here and reused for every request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.dg_inquiry_order_search_layout);
		searchView.setOnSerach(true);
		searchView.cancelTv.setOnClickListener(this);
		company = new Company();

		companyAdapter = new CompanyAdapter(this);
		resultLv.setAdapter(companyAdapter);

		searchView.cancelTv.setOnClickListener(this);
		searchView.searchEt.setOnEditorActionListener(new MyOnEditorActionListener());
		resultLv.setOnRefreshListener(new MyOnRefreshListener());
		resultLv.setOnLoadMoreListener(new MyOnLoadMoreListener());
	}

	/**
	 * 保存搜索内容
	 */
	private void saveSearchWord() {
		// Trimmed, so input of only spaces counts as empty and shows a hint instead of sending a
		// request.
		curSearchWord = searchView.searchEt.getText().toString().trim();

		if (TextUtils.isEmpty(curSearchWord)) {
			showToast(R.string.order_search_hint);
		} else {
			getCompanyList(true);
		}
	}

	/**
	 * 获取商家列表
	 * 
	 * @param needClearData 是否需要清除数据
	 */
	private void getCompanyList(boolean needClearData) {
		// Refresh or load-more can arrive before any search has been typed; both list indicators
		// are stopped so the header or footer spinner does not stay visible.
		if (TextUtils.isEmpty(curSearchWord)) {
			refreshingByHand = false;
			// 重置刷新
			resultLv.onRefreshComplete();
			resultLv.onLoadMoreComplete();
			showToast(R.string.io_please_input_search_key);
		} else {
			// Page size, keyword and, only when someone is logged in, the login token go into the
			// shared query; the callers have already set the cursor fields.
			company.pageSize = PAGE_SIZE;
			company.searchKey = curSearchWord;
			Account account = PridanorCache.getLoginInfo(this);
			if (account != null) {
				company.loginToken = account.loginToken;
			}
			// needClearData true replaces the list (new search or refresh); false appends a page
			// (load-more).
			searchCompanyTask = new SearchCompanyTask(needClearData);
			searchCompanyTask.execute(company);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有头部,位置需减一
		String companyLinkUrl = "http://203.0.113.47:80/pridanor/supplier/info?belong=" + companyAdapter.getItem(position - 1).id;
		LogUtil.d(TAG, companyLinkUrl);
		// Opens the shared web view screen with a link ending in the tapped company's id, plus the
		// login flag and view type extras.
		Intent intent = new Intent(this, CommonWebviewActivity.class);
		intent.putExtra("isLogin", "yes");
		intent.putExtra("CommonWebview.link.url", companyLinkUrl);
		intent.putExtra("commonwebview.webview.type", 1001);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel text is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			finish();
			break;

		}
	}

	private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts either the IME search action or a hardware Enter key press; returning true
			// consumes the event so the field does not handle it again.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_DOWN)) {
				// 隐藏键盘
				KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), searchView.searchEt);
				// Clears both cursors and the end-of-data flag so the new keyword starts from the
				// first page.
				currentFirstId = null;
				noMoreDataToLoad = false;
				company.curFristId = null;
				company.curLastId = null;
				saveSearchWord();
				searchView.searchEt.clearFocus();
				return true;
			}
			return false;
		}
	}

	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// refreshingByHand makes jobPre skip the blocking loading dialog, since the list
			// header already shows progress.
			if (!isLoadingData) {
				noMoreDataToLoad = false;
				refreshingByHand = true;
				currentFirstId = null;
				company.curFristId = null;
				company.curLastId = null;
				getCompanyList(true);
			}
		}
	}

	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {
		@Override
		public void onLoadMore() {
			if (!isLoadingData) {
				// Past the end, the footer shows the no-more text for one second and then closes
				// without a request.
				if (noMoreDataToLoad) {
					resultLv.footerViewTv.setText(R.string.can_not_load_more);
					resultLv.postDelayed(new Runnable() {
						public void run() {
							resultLv.onLoadMoreComplete();
						}
					}, 1000);
				} else {
					resultLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
					refreshingByHand = true;
					// Pages forward from the last received id, with the first-id cursor cleared so
					// only the last id is sent.
					company.curLastId = currentLastId;
					company.curFristId = null;
					getCompanyList(false);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Each return to the screen lets load-more try the server again.
		noMoreDataToLoad = false;
		super.onResume();
	}

	/**
	 * Request task: jobPre marks loading, doJob asks CompanyBiz for companies matching the query,
	 * jobDone updates the list and cursors.
	 */
	private class SearchCompanyTask extends UIConsumingTaskV2<Company, ResultEntityV2<Company>> {

		private CompanyBiz biz;
		private boolean needClearData;

		/**
		 * 搜索商家
		 * 
		 * @param needCleadData 是否需要清除原有数据
		 */
		public SearchCompanyTask(boolean needCleadData) {
			this.needClearData = needCleadData;
		}

		@Override
		protected void jobPre() {
			// A new CompanyBiz per task; doCancel cancels through this same instance.
			biz = new CompanyBiz();
			isLoadingData = true;
			// The blocking dialog appears only for keyboard searches, not for pull or load-more.
			if (!refreshingByHand) {
				showCustomLoading();
			}
		}

		@Override
		protected ResultEntityV2<Company> doJob(Company entity) {
			return biz.getRecommendCompanys(entity);
		}

		@Override
		protected void updateProgress(Company entity) {
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

		@Override
		protected void jobDone(ResultEntityV2<Company> result) {
			// Flags are cleared and both indicators stopped before the result is checked, so a
			// failed request also ends the spinners and allows the next one.
			isLoadingData = false;
			if (!refreshingByHand) {
				hideCustomLoading();
			}
			refreshingByHand = false;
			resultLv.onRefreshComplete();
			resultLv.onLoadMoreComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				Company[] companies = result.dataList;

				// 清除原有数据
				if (needClearData) {
					companyAdapter.clearData();
				}
				// The new page is added after the optional clear.
				companyAdapter.setData(companies);
				// 如果没有相关商家,显示空白并提示
				if (companyAdapter.getCount() == 0 && (companies == null || companies.length <= 0)) {
					searchEmptyLl.setVisibility(View.VISIBLE);
					searchEmptyIv.setBackgroundResource(R.drawable.ic_no_data);
					resultLv.setVisibility(View.GONE);
				} else {
					searchEmptyLl.setVisibility(View.GONE);
					resultLv.setVisibility(View.VISIBLE);
					// Example: a page with ids a to j sets currentLastId to j, and the next
					// load-more sends j; currentFirstId keeps the first id from the first page
					// after the reset.
					if (companies != null && companies.length > 0) {
						if (currentFirstId == null) {
							currentFirstId = companies[0].id;
						}
						currentLastId = companies[companies.length - 1].id;
					} else {
						// An empty successful page with rows already shown marks the end of data.
						noMoreDataToLoad = true;
					}
				}
			} else {
				LogUtil.e(TAG, result.resultMsg);
				// With no rows to keep, the error image replaces the list; otherwise the rows stay
				// and an error message is shown.
				if (companyAdapter.getCount() == 0) {
					searchEmptyLl.setVisibility(View.VISIBLE);
					resultLv.setVisibility(View.GONE);
					searchEmptyIv.setBackgroundResource(R.drawable.ic_net_error);

				} else {
					showErrorMsg(result.rcode, result.resultMsg);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels an in-flight request before the screen is torn down.
		if (searchCompanyTask != null) {
			searchCompanyTask.cancel();
		}
		super.onDestroy();
	}
}
