/*
 * Searches orders by a typed keyword and shows the results in a list that supports pull-to-refresh
 * and load-more, opening the detail screen when a row is tapped. The keyboard search action, pull
 * refresh, load-more and onResume all lead to getOrderList, which fills the shared Order query
 * object and starts a SearchOrderTask. The task's jobDone updates the adapter and the empty view,
 * and records the first and last order numbers that later requests use as paging cursors.
 * isLoadingData blocks refresh and load-more while a task runs, refreshingByHand hides the
 * full-screen loader when the list shows its own indicator, and noMoreDataToLoad stops paging once
 * a page comes back empty.
 */
package com.pridanor.mt.modules.order.ui;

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
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 展示搜索细节的Activity
 */
public class SearchOrderActivity extends DGBaseActivity<Order> implements View.OnClickListener {

    private static final String TAG = SearchOrderActivity.class.getSimpleName();
    @ViewInject(id = R.id.ll_io_search_layout, click = "hideKeyBoard")
    private LinearLayout parentLl;
    @ViewInject(id = R.id.view_io_search_detail)
    private CommonSearchView searchView;
    @ViewInject(id = R.id.sl_io_search_detail_result, itemClick = "onItemClick")
    private RefreshListView resultLv;
    @ViewInject(id = R.id.ll_io_search_empty)
    private LinearLayout searchEmptyLl;
    @ViewInject(id = R.id.iv_io_search_empty)
    private ImageView searchEmptyIv;
    /**
     * One query object is reused by every request. Each caller sets curFristId and curLastId
     * before calling getOrderList, so a value left unset keeps its value from the previous
     * request.
     */
    private Order order;
    private OrderAdapter orderAdapter;
    private SearchOrderTask searchOrderTask;
    /**
     * Set in jobPre and cleared in jobDone. Only the refresh and load-more listeners check it, so
     * a search action or onResume can start a task while another is still running.
     */
    private boolean isLoadingData;
    private String currentFirstId;// 记录当前的第一条Id
    private String currentLastId;// 记录当前的最后一条Id
    /**
     * True while the list's header or footer is showing progress. jobPre and jobDone then skip the
     * custom loading dialog, and jobDone resets it to false.
     */
    private boolean refreshingByHand = false;
    /**
     * Set when a successful page returns no orders while the adapter still holds rows. A refresh,
     * a new search or onResume resets it.
     */
    private boolean noMoreDataToLoad = false;
    /**
     * The trimmed keyword from the last search action. If it is null or empty, getOrderList starts
     * no request.
     */
    private String curSearchWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.dg_inquiry_order_search_layout);
        searchView.setOnSerach(true);
        searchView.cancelTv.setOnClickListener(this);
        order = new Order();
        orderAdapter = new OrderAdapter(this);
        resultLv.setAdapter(orderAdapter);
        searchView.cancelTv.setOnClickListener(this);
        searchView.searchEt.setOnEditorActionListener(new MyOnEditorActionListener());
        resultLv.setOnRefreshListener(new MyOnRefreshListener());
        resultLv.setOnLoadMoreListener(new MyOnLoadMoreListener());
    }

    /**
     * Pages forward from the last order number of the previous result. It clears curFristId so
     * that only the tail cursor is sent, and passes false so existing rows are kept.
     */
    private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            if (isLoadingData) {
                return;
            }
            // Shows the no-more text, then closes the footer after 1000 ms so the message stays
            // readable.
            if (noMoreDataToLoad) {
                resultLv.footerViewTv.setText(R.string.can_not_load_more);
                resultLv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        resultLv.onLoadMoreComplete();
                    }
                }, 1000);
                return;
            }
            resultLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
            refreshingByHand = true;
            order.curLastId = currentLastId;
            order.curFristId = null;
            getOrderList(false);
        }

    }

    /**
     * Clears both cursors and currentFirstId so the first page is fetched again and replaces the
     * adapter contents. jobDone then records a new first id.
     */
    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            if (isLoadingData) {
                return;
            }
            noMoreDataToLoad = false;
            refreshingByHand = true;
            currentFirstId = null;
            order.curFristId = null;
            order.curLastId = null;
            getOrderList(true);
        }

    }

    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts either the IME search action or a hardware Enter key-down. event can be null
            // for soft-keyboard actions, so it is checked before use. Returning true consumes the
            // action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // 隐藏输入键盘
                KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), searchView.searchEt);
                // The cursors are cleared before saveSearchWord so that a new keyword starts from
                // the first page.
                currentFirstId = null;
                order.curFristId = null;
                order.curLastId = null;
                saveSearchWord();
                searchView.searchEt.clearFocus();
                return true;
            }
            return false;
        }
    }

    /**
     * 保存最新搜索的内容
     */
    private void saveSearchWord() {
        // For example, "  A12 " becomes "A12". A whitespace-only entry becomes empty and only
        // shows a hint, yet later refreshes and resumes then also refuse to load.
        curSearchWord = searchView.searchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(curSearchWord)) {
            noMoreDataToLoad = false;
            getOrderList(true);
        } else {
            showToast(R.string.order_search_hint);
        }
    }

    private void getOrderList(boolean needClearData) {
        // No task will run here, so jobDone cannot close the list indicators or reset
        // refreshingByHand; this branch does it instead.
        if (TextUtils.isEmpty(curSearchWord)) {
            refreshingByHand = false;
            resultLv.onRefreshComplete();
            resultLv.onLoadMoreComplete();
            showToast(R.string.io_please_input_search_key);
        } else {
            order.pageSize = PAGE_SIZE;
            order.searchKey = curSearchWord;
            // Each call creates a new task and keeps only the latest one, so onDestroy can cancel
            // only that task.
            searchOrderTask = new SearchOrderTask(needClearData);
            searchOrderTask.execute(order);
        }
    }

    /**
     * 异步搜索订单
     */
    private class SearchOrderTask extends UIConsumingTaskV2<Order, ResultEntityV2<Order>> {

        private OrderBiz biz;
        private boolean needClearData;

        public SearchOrderTask(boolean needCleadData) {
            this.needClearData = needCleadData;
        }

        @Override
        protected void jobPre() {
            // The business object is created on first use, before doJob and doCancel need it.
            if (biz == null) {
                biz = new OrderBiz(SearchOrderActivity.this);
            }
            isLoadingData = true;
            // The full-screen loader appears only for search-action and onResume requests.
            if (!refreshingByHand) {
                showCustomLoading();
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
                hideCustomLoading();
            }
            refreshingByHand = false;
            resultLv.onRefreshComplete();
            resultLv.onLoadMoreComplete();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                Order[] orders = result.dataList;
                // Rows are cleared only when needClearData is true, so a load-more page reaches
                // setData with the earlier rows still present.
                if (needClearData) {
                    orderAdapter.clearData();
                }
                orderAdapter.setData(orders);
                // The empty view appears only when the adapter and the new page are both empty.
                // For example, a load-more that returns zero orders with 20 rows shown goes to the
                // else branch and sets noMoreDataToLoad.
                if (orderAdapter.getCount() == 0 && (orders == null || orders.length <= 0)) {
                    searchEmptyLl.setVisibility(View.VISIBLE);
                    searchEmptyIv.setBackgroundResource(R.drawable.ic_no_data);
                    resultLv.setVisibility(View.GONE);
                } else {
                    searchEmptyLl.setVisibility(View.GONE);
                    resultLv.setVisibility(View.VISIBLE);
                    if (orders != null && orders.length > 0) {
                        // currentFirstId keeps the first page's order number until a reset.
                        // currentLastId moves with every page: if a page ends at "N20", the next
                        // load-more sends curLastId "N20".
                        if (currentFirstId == null) {
                            currentFirstId = orders[0].orderNo;
                        }
                        currentLastId = orders[orders.length - 1].orderNo;
                    } else {
                        noMoreDataToLoad = true;
                    }
                }
            } else {
                LogUtil.e(TAG, result.resultMsg);
                // With nothing on screen, the error is shown through the empty view with the
                // network image. Otherwise the list stays and a message is shown.
                if (orderAdapter.getCount() == 0) {
                    searchEmptyLl.setVisibility(View.VISIBLE);
                    resultLv.setVisibility(View.GONE);
                    searchEmptyIv.setBackgroundResource(R.drawable.ic_net_error);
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

    /**
     * Subtracts one to turn the list position into the adapter index, since the list's first row
     * is not an adapter item.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Order must be Serializable or Parcelable for this putExtra overload to accept it.
        intent.putExtra("com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder",
                orderAdapter.getItem(position - 1));
        startActivity(intent);
    }

    /**
     * Bound to parentLl by the click="hideKeyBoard" annotation, so the method name and signature
     * must stay as they are.
     */
    public void hideKeyBoard(View v) {
        KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), searchView.searchEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels only the most recently started task.
        if (searchOrderTask != null) {
            searchOrderTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the detail screen. It reloads the
        // current search with the remembered cursors and replaces the list. On first start
        // curSearchWord is null, so no request is sent.
        noMoreDataToLoad = false;
        if (!TextUtils.isEmpty(curSearchWord)) {
            order.curFristId = currentFirstId;
            order.curLastId = currentLastId;
            getOrderList(true);
        }
        super.onResume();
    }

}
