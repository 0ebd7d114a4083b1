/*
 * Runs the home screen: an advertisement slider sits above a paged list whose content depends on
 * the logged-in account's role type. Role type 0 gets recommended companies, and any other
 * account, or no login, gets inquiry orders. loadData, onResume and pull-to-refresh all start the
 * advertisement task, whose jobDone resets the list cursors and starts the list task for the
 * current role with clearing. Pull-up load-more passes currentLastId as the cursor and appends.
 * The shared isLoadingData flag makes every fetch method return early while a task runs.
 */
package com.pridanor.mt.modules.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.ptr.loadbigimage.PhoneSizeUtil;
import com.pridanor.mt.common.component.slidershowview.SliderShowView;
import com.pridanor.mt.common.component.slidershowview.SliderViewListener;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseFragment;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.account.biz.CompanyBiz;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.inquiryorder.ui.SearchInquiryOrderActivity;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

public class HomeFragment extends DGBaseFragment<InquiryOrder> {

	private static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Items requested per page for both lists; written into company.pageSize or
	 * inquiryOrder.pageSize before each request.
	 */
	private static final int PAGE_SIZE = 10;

	@ViewInject(id = R.id.flash_view_home)
	private SliderShowView mSliderView;
	@ViewInject(id = R.id.iv_home_empty_advertisement)
	private ImageView mEmptyAdvertisement;
	@ViewInject(click = "searchClick", id = R.id.view_home_search)
	private CommonSearchView mSearchView;

	/** 列表和空页面相关组件 */
	@ViewInject(id = R.id.lv_home, itemClick = "itemClick")
	private RefreshListView homeLv;
	@ViewInject(id = R.id.ll_home_advertisement)
	private LinearLayout advertisementLl;
	@ViewInject(id = R.id.ll_home_empty)
	private LinearLayout emptyLl;
	@ViewInject(id = R.id.iv_home_empty)
	private ImageView emptyIv;

	/** 获取数据相关变量 */
	private InquiryOrder inquiryOrder;
	private GetInquiryOrderListTask getInquiryOrderListTask;
	/**
	 * Set only once, from the first item of the first non-empty page of either list, and cleared
	 * only on the result-code-7 path of the inquiry task.
	 */
	private String currentFirstId;
	/**
	 * Replaced with the last item's id after every non-empty page, and sent as curLastId on
	 * load-more so the next page continues after it.
	 */
	private String currentLastId;
	/**
	 * Set in each task's jobPre and cleared in its jobDone, so any fetch requested while it is
	 * true is dropped rather than queued.
	 */
	private boolean isLoadingData = false;
	/**
	 * Set when a successful page comes back empty while the adapter still has items; reset by
	 * pull-to-refresh and onResume.
	 */
	private boolean noMoreDataToLoad = false;
	private DemandAdapter demandAdapter;

	/**
	 * One request entity is reused for every company call, so its cursor, page size and token
	 * fields carry over between requests.
	 */
	private Company company;
	private GetRecommandedCompanyListTask companyTask;
	private CompanyAdapter companyAdapter;

	/** 广告图相关数据的变量 */
	private GetAdvertisePhotosTask getAdvertisePhotosTask;
	private List<Drawing> drawingList;
	/**
	 * Rebuilt from drawingList on every clearing load, so slider page position i matches
	 * drawingList.get(i) in the click handler.
	 */
	private List<String> drawingUrlList;

	/**
	 * True during a pull-to-refresh so the advertisement task skips the full-screen loading
	 * indicator; cleared when that task finishes or when its start is skipped.
	 */
	private boolean refreshingByHand = false;

	@Override
	protected void initContentView() {
		super.initContentView();
		backBtn.setVisibility(View.GONE);
		rightIv.setVisibility(View.GONE);
		titleTv.setText(R.string.app_name);
		setContentLayout(R.layout.dg_home_fragment);

		// 初始化数据信息
		inquiryOrder = new InquiryOrder();
		company = new Company();

		// The header and adapters are created here, and later task callbacks assume they already
		// exist.
		setAdvertiseInfo();
		setListInfo();
	}

	/**
	 * 顶部广告图的设置
	 */
	private void setAdvertiseInfo() {
		int screenWidth = PhoneSizeUtil.getPhoneWidth(getActivity());
		// Keeps a 16:9 banner, using integer division, so a 1080-pixel-wide screen gives 1080 * 9
		// / 16 = 607 pixels.
		int picHeight = screenWidth * 9 / 16;
		advertisementLl.getLayoutParams().height = picHeight;
		drawingList = new ArrayList<Drawing>();
		drawingUrlList = new ArrayList<String>();

		mSliderView.setOnPageClickListener(new SliderViewListener() {

			@Override
			public void onClick(int position) {
				// Clicks before the first successful load land on an empty list and do nothing.
				if (drawingList != null && drawingList.size() > 0) {
					String linkUrl = drawingList.get(position).linkUrl;
					if (!TextUtils.isEmpty(linkUrl)) {
						LogUtil.i(TAG, "当前链接地址为：" + linkUrl);

						// 直接跳到该链接地址
						Intent intent = new Intent(getActivity(),
								CommonWebviewActivity.class);
						intent.putExtra("isLogin", "yes");
						intent.putExtra("CommonWebview.link.url", linkUrl);
						intent.putExtra("commonwebview.webview.type", 1002);
						startActivity(intent);
					}

				}
			}

		});
	}

	/**
	 * 列表下拉刷新，上拉加载相关设置
	 */
	private void setListInfo() {
		// Inflated without a parent, then added as a list header, so it takes adapter position 0
		// in both branches below.
		LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dg_home_list_header, null);
		TextView descTv = (TextView) hearderViewLayout
				.findViewById(R.id.tv_home_list_desc);

		Account curLoginAccount = PridanorCache.getLoginInfo(getActivity());
		// Only role type 0 gets the company adapter; a null login falls through to the
		// inquiry-order adapter, and only the adapter built here is non-null later.
		if (null != curLoginAccount && curLoginAccount.roleType == 0) {
			companyAdapter = new CompanyAdapter(getActivity());
			descTv.setText(R.string.home_recommended_company);

			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_found_supply);
			descTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);

			homeLv.addHeaderView(hearderViewLayout);
			homeLv.setAdapter(companyAdapter);
		} else {
			demandAdapter = new DemandAdapter(getActivity());
			homeLv.setAdapter(demandAdapter);
			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_found_demand);
			descTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			homeLv.addHeaderView(hearderViewLayout);

			descTv.setText(R.string.home_new_demand);
		}

		homeLv.setOnRefreshListener(new MyOnRefreshListener());
		homeLv.setOnLoadMoreListener(new MyOnLoadMoreListener());
	}

	@Override
	protected void loadData() {
		getAdvertisePhotos(true);
	}

	private void getAdvertisePhotos(boolean needClearData) {
		// Skipping also clears refreshingByHand, so a later non-manual load shows the loading
		// indicator again.
		if (isLoadingData) {
			refreshingByHand = false;
			return;
		}
		Drawing drawing = new Drawing();
		getAdvertisePhotosTask = new GetAdvertisePhotosTask(needClearData);
		getAdvertisePhotosTask.execute(drawing);
	}

	private void getRecommendCompanys(boolean needClearData) {
		if (isLoadingData) {
			return;
		}

		company.pageSize = PAGE_SIZE;

		Account account = PridanorCache.getLoginInfo(getActivity());
		// Without a login the token keeps whatever value the reused entity already held.
		if (null != account) {
			company.loginToken = account.loginToken;
		}

		companyTask = new GetRecommandedCompanyListTask(needClearData);
		companyTask.execute(company);
	}

	/**
	 * 获取询价单列表
	 */
	private void getInquiryOrderList(boolean needClearData) {
		if (isLoadingData) {
			return;
		}

		// Status is always sent as 1 for the home list.
		inquiryOrder.status = 1;
		inquiryOrder.pageSize = PAGE_SIZE;

		getInquiryOrderListTask = new GetInquiryOrderListTask(needClearData);
		getInquiryOrderListTask.execute(inquiryOrder);
	}

	/**
	 * 搜索按钮事件
	 */
	public void searchClick(View v) {
		if (null != PridanorCache.getLoginInfo(getActivity())
				&& PridanorCache.getLoginInfo(getActivity()).roleType == 0) {
			Intent intent = new Intent(getActivity(),
					SearchCompanyActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					SearchInquiryOrderActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 列表项点击事件，点击这项，根据身份，跳转到供应商或者是需求详情页面
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are ignored, and later positions are shifted by the header count; with one
		// header, position 3 maps to adapter item 2.
		if (position < homeLv.getHeaderViewsCount()) {
			return;
		}
		if (null != PridanorCache.getLoginInfo(getActivity())
				&& PridanorCache.getLoginInfo(getActivity()).roleType == 0) {
			// The supplier page address is formed by appending the clicked company's id as the
			// belong query value.
			String companyLinkUrl = "http://203.0.113.10:80/shop/supplier/info?belong="
					+ companyAdapter
							.getItem(position - homeLv.getHeaderViewsCount()).id;

			Intent intent = new Intent(getActivity(),
					CommonWebviewActivity.class);
			intent.putExtra("isLogin", "yes");
			intent.putExtra("CommonWebview.link.url", companyLinkUrl);
			intent.putExtra("commonwebview.webview.type", 1001);
			startActivity(intent);

		} else {
			Intent intent = new Intent(getActivity(),
					InquiryOrderDetailActivity.class);
			intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder",
					demandAdapter.getItem(position
							- homeLv.getHeaderViewsCount()));
			startActivity(intent);
		}
	}

	/**
	 * 加载广告图的异步任务
	 */
	class GetAdvertisePhotosTask extends
			UIConsumingTaskV2<Drawing, ResultEntityV2<Drawing>> {

		private boolean needClearData;
		private CompanyBiz companyBiz;

		public GetAdvertisePhotosTask(boolean needClearData) {
			this.needClearData = needClearData;
		}

		@Override
		protected void jobPre() {
			// On a manual refresh the list's pull indicator is already visible, so no second
			// loading view is shown.
			if (!refreshingByHand) {
				showLoading();
			}
			companyBiz = new CompanyBiz();
			isLoadingData = true;
		}

		@Override
		protected ResultEntityV2<Drawing> doJob(Drawing entity) {
			return companyBiz.getAdvertisePhotos(entity, false);
		}

		@Override
		protected void jobDone(ResultEntityV2<Drawing> result) {
			refreshingByHand = false;
			// Both a failed call and an empty success hide the slider and show the
			// empty-advertisement image.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				if (result.dataList != null && result.dataList.length > 0) {
					mSliderView.setVisibility(View.VISIBLE);
					mEmptyAdvertisement.setVisibility(View.GONE);
					// 2.成功，显示结果
					if (needClearData) {
						drawingUrlList.clear();
					}
					// Replaces the list with a fixed-size view over the result array; the click
					// handler reads it by slider position.
					drawingList = Arrays.asList(result.dataList);

					for (int i = 0; i < drawingList.size(); i++) {
						drawingUrlList.add(drawingList.get(i).drawingUrl);
					}

					mSliderView.setImageUris(drawingUrlList);
				} else {
					mSliderView.setVisibility(View.GONE);
					mEmptyAdvertisement.setVisibility(View.VISIBLE);
				}
			} else {
				mSliderView.setVisibility(View.GONE);
				mEmptyAdvertisement.setVisibility(View.VISIBLE);
				LogUtil.e(TAG, result.resultMsg);
			}
			// Must be cleared before the list fetch below; otherwise that call would see the flag
			// still set and return without loading.
			isLoadingData = false;

			// Cursors are nulled so the list is always reloaded from its first page with clearing
			// after the banner loads.
			if (null != PridanorCache.getLoginInfo(getActivity())
					&& PridanorCache.getLoginInfo(getActivity()).roleType == 0) {
				company.curFristId = null;
				company.curLastId = null;
				getRecommendCompanys(true);

			} else {
				inquiryOrder.curFristId = null;
				inquiryOrder.curLastId = null;
				getInquiryOrderList(true);
			}
		}

		@Override
		protected void doCancel() {
			companyBiz.cancel();
		}

		@Override
		protected void updateProgress(Drawing entity) {
		}

	}

	/**
	 * 加载询价单列表的异步任务
	 */
	class GetInquiryOrderListTask
			extends
			UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {

		private InquiryOrderBiz ioBiz;
		private boolean needClearData;

		public GetInquiryOrderListTask(boolean needClearData) {
			this.needClearData = needClearData;
		}

		@Override
		protected void jobPre() {
			ioBiz = new InquiryOrderBiz(getActivity());
			isLoadingData = true;
		}

		@Override
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
			return ioBiz.getInquiryOrderList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			isLoadingData = false;
			// The refresh and load-more indicators are both closed whatever the outcome, because
			// this task serves both gestures.
			hideLoading();
			homeLv.onRefreshComplete();
			homeLv.onLoadMoreComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				emptyLl.setVisibility(View.GONE);
				// 2.成功，显示结果
				InquiryOrder[] inquiryOrders = result.dataList;
				if (needClearData) {
					demandAdapter.clearData();
				}
				demandAdapter.setData(inquiryOrders);

				// Checks the adapter's total rather than the new page, so an empty page after
				// earlier ones keeps the list visible.
				if (demandAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_no_data);
					homeLv.setVisibility(View.GONE);
				} else {
					homeLv.setVisibility(View.VISIBLE);
					emptyLl.setVisibility(View.GONE);
					// An empty page on top of existing items means the end was reached, which
					// stops further load-more requests.
					if (null != inquiryOrders && inquiryOrders.length > 0) {
						if (currentFirstId == null) {
							currentFirstId = inquiryOrders[0].inquiryOrderNo;
						}
						// 保存取到的数据的最后一条数据信息。
						currentLastId = inquiryOrders[inquiryOrders.length - 1].inquiryOrderNo;

					} else {
						noMoreDataToLoad = true;
					}
				}
			} else {
				LogUtil.e(TAG, result.resultMsg);
				// Result code 7 drops the stored first id and both request cursors, then reloads
				// from the first page with clearing.
				if (result.rcode == 7) {
					currentFirstId = null;

					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = null;
					getInquiryOrderList(true);
				} else {
					// Without any stored id nothing has ever loaded, so the network-error image
					// replaces the list; otherwise the existing items stay and only a message is
					// shown.
					if (currentFirstId == null && currentLastId == null) {
						emptyLl.setVisibility(View.VISIBLE);
						emptyIv.setBackgroundResource(R.drawable.ic_net_error);
					} else {
						emptyLl.setVisibility(View.GONE);
						showErrorMsg(result.rcode, result.resultMsg);
					}
				}
			}
		}

		@Override
		protected void doCancel() {
			ioBiz.cancel();
		}

		@Override
		protected void updateProgress(InquiryOrder entity) {
		}

	}

	/**
	 * 获取推荐公司信息
	 */
	class GetRecommandedCompanyListTask extends
			UIConsumingTaskV2<Company, ResultEntityV2<Company>> {

		private CompanyBiz biz;
		private boolean needClearData;

		public GetRecommandedCompanyListTask(boolean needCleadData) {
			this.needClearData = needCleadData;
		}

		@Override
		protected void jobPre() {
			biz = new CompanyBiz();
			isLoadingData = true;
		}

		@Override
		protected ResultEntityV2<Company> doJob(Company entity) {
			return biz.getRecommendCompanys(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Company> result) {
			// Mirrors the inquiry task and shares the same cursor fields, so ids from either list
			// type feed the next load-more.
			isLoadingData = false;
			hideLoading();
			homeLv.onRefreshComplete();
			homeLv.onLoadMoreComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// 2.成功，显示结果
				Company[] companyItems = result.dataList;

				if (needClearData) {
					companyAdapter.clearData();
				}
				companyAdapter.setData(companyItems);

				if (companyAdapter.getCount() == 0) {
					emptyLl.setVisibility(View.VISIBLE);
					emptyIv.setBackgroundResource(R.drawable.ic_no_data);
				} else {
					homeLv.setVisibility(View.VISIBLE);
					emptyLl.setVisibility(View.GONE);
					if (null != companyItems && companyItems.length > 0) {
						if (currentFirstId == null) {
							currentFirstId = companyItems[0].id;
						}
						// 保存取到的数据的最后一条数据信息。
						currentLastId = companyItems[companyItems.length - 1].id;

					} else {
						noMoreDataToLoad = true;
					}
				}
			} else {
				LogUtil.e(TAG, result.resultMsg);
				// Here the error view depends on the adapter being empty, not on the stored cursor
				// ids.
				if (companyAdapter.getCount() == 0) {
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

		@Override
		protected void updateProgress(Company entity) {
		}

	}

	/**
	 * 刷新时的监听器
	 */
	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			refreshingByHand = true;
			// Re-enables load-more, then reloads the banner, which in turn reloads the list from
			// the first page.
			noMoreDataToLoad = false;
			getAdvertisePhotos(true);
		}
	}

	/**
	 * 上拉加载时的监听器
	 */
	private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			// When the end has been reached, the footer shows the no-more text and closes after
			// 1000 ms without a network call.
			if (noMoreDataToLoad) {
				homeLv.footerViewTv.setText(R.string.can_not_load_more);
				homeLv.postDelayed(new Runnable() {

					@Override
					public void run() {
						homeLv.onLoadMoreComplete();
					}

				}, 1000);
			} else {
				homeLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);

				if (null != PridanorCache.getLoginInfo(getActivity())
						&& PridanorCache.getLoginInfo(getActivity()).roleType == 0) {
					// The first-id cursor is nulled and only the last id is sent, so the server
					// returns the page after the current last item.
					company.curFristId = null;
					company.curLastId = currentLastId;
					getRecommendCompanys(false);
				} else {
					inquiryOrder.curFristId = null;
					inquiryOrder.curLastId = currentLastId;
					getInquiryOrderList(false);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// Each pending task is cancelled, which calls its biz object's cancel, and its reference
		// is dropped.
		if (getAdvertisePhotosTask != null) {
			getAdvertisePhotosTask.cancel();
			getAdvertisePhotosTask = null;
		}

		if (companyTask != null) {
			companyTask.cancel();
			companyTask = null;
		}

		if (getInquiryOrderListTask != null) {
			getInquiryOrderListTask.cancel();
			getInquiryOrderListTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Each resume reloads the banner and list and clears the end-of-list flag; if a task is
		// still running, the reload is skipped by the isLoadingData guard.
		getAdvertisePhotos(true);
		noMoreDataToLoad = false;
		super.onResume();
	}
}
