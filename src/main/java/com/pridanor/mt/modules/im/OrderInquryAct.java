/*
 * Lets the user pick one order or inquiry order and send it into a chat. The intent's orderType
 * decides which kind is listed and which engine fetches it, and the chat partner id plus the
 * logged-in role decide who is buyer and who is seller. getData asks the chosen engine for a page;
 * the engine's onHandleComplete callback hands success to parserDate, which replaces or appends
 * adapter rows, and failure to onLoadFailed, which rolls the page back. Tapping a row opens its
 * detail screen with the NOCHAT flag; the button returns the checked item's id with RESULT_OK.
 */
package com.pridanor.mt.modules.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.im.imbiz.InquiryEngin;
import com.pridanor.mt.modules.im.imbiz.OrderEngin;
import com.pridanor.mt.modules.im.model.OrderAndInquiryModel;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.Entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInquryAct extends DGBaseActivity<Entity> implements RefreshListView.OnRefreshListener,
        RefreshListView.OnLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Button mBtn_ioAndaccept_order;
    private RefreshListView mLv_ioAndinquiry_order;
    private LinearLayout mLl_io_empty;

    private OrderInquryAdapter adapter;
    private OrderEngin orderEngin;
    private InquiryEngin inquiryEngin;
    private String buyerId;
    private String salerId;
    /**
     * True lists orders, false lists inquiry orders; read once from the intent in initData.
     */
    private boolean orderType;
    /**
     * Used as both extra key and value for the detail screens.
     */
    public static final String NOCHAT = "nochat";

    private List<OrderAndInquiryModel> list;
    /**
     * Holds the server's totalPage value from the last response, not a row count; onLoadMore
     * compares currentPage with it.
     */
    private int PageSize;

    /**
     * Page index starting at 1; page 1 replaces the adapter rows, later pages append.
     */
    private int currentPage = 1;

    /**
     * Views, then listeners, then data, because initData builds the adapter on the list view and
     * requests the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_orderandinquiry);
        initView();
        initListener();
        initData();
    }

    private void initView() {

        mBtn_ioAndaccept_order = (Button) findViewById(R.id.btn_ioAndaccept_order);
        mLv_ioAndinquiry_order = (RefreshListView) findViewById(R.id.lv_ioAndinquiry_order);
        mLl_io_empty = (LinearLayout) findViewById(R.id.ll_io_empty);
    }

    private void initListener() {
        mLv_ioAndinquiry_order.setOnRefreshListener(this);
        mLv_ioAndinquiry_order.setOnLoadMoreListener(this);
        mBtn_ioAndaccept_order.setOnClickListener(this);
        mLv_ioAndinquiry_order.setOnItemClickListener(this);
    }

    private void initData() {
    	// Both engines must exist before getData runs at the end of this method.
    	enginCallBack();
        Intent intent = getIntent();
         String hxid = intent.getStringExtra("tochatImid");
         orderType = intent.getBooleanExtra("orderType", false);
        if (orderType) {
            titleTv.setText("发送订单信息");// 发送订单
        } else {
            titleTv.setText("发送询价单信息");// 发送询价单
        }
        rightIv.setVisibility(View.GONE);

        // 分别获取卖家id和买家id
        Account account = PridanorCache.getLoginInfo(this);
        // Role 0 makes the logged-in account the buyer and the chat partner the seller; any other
        // role swaps them.
        if (account.roleType.intValue() == 0) {
            buyerId = account.id;
            salerId = hxid;
        } else {
            buyerId = hxid;
            salerId = account.id;
        }
        adapter = new OrderInquryAdapter(this, orderType);
        mLv_ioAndinquiry_order.setAdapter(adapter);
        getData(currentPage);
    }

  

    @Override
    public void onRefresh() {
        // Restarts at page 1 so parserDate replaces the rows.
        currentPage = 1;
        getData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Increments first, then checks the bound. Example: totalPage 3 and page 3 shown,
        // load-more makes 4 > 3, so the footer shows no-more for one second and no request is
        // sent.
        this.currentPage++;
        if (currentPage > PageSize) {
            mLv_ioAndinquiry_order.footerViewTv.setText(R.string.can_not_load_more);
            mLv_ioAndinquiry_order.postDelayed(new Runnable() {
                public void run() {
                    mLv_ioAndinquiry_order.onLoadMoreComplete();
                }
            }, 1000);
        } else {
            getData(currentPage);
            mLv_ioAndinquiry_order.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a selection; otherwise only the first selected model is used, and
        // the adapter keeps at most one.
        List<OrderAndInquiryModel> ordeList = adapter.beSelectedData;
        if (ordeList == null || ordeList.size() == 0) {
            return;
        }
        OrderAndInquiryModel orderAndInquiryModel = ordeList.get(0);
        Intent intent = new Intent(this, DGChatActivity.class);
        // Returns the chosen item's id under "data" to the calling screen.
        intent.putExtra("data", orderAndInquiryModel.id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Minus one because the list has a header row.
        OrderAndInquiryModel orderAndInquiryModel = adapter.getItem(position - 1);
        Intent intent = new Intent();
        // A stub Order or InquiryOrder with only its number set is passed under the extras key for
        // that detail screen.
        if (orderType) {
            Order order = new Order();
            order.orderNo = orderAndInquiryModel.id;
            intent.setClass(OrderInquryAct.this, OrderDetailActivity.class);

            Bundle b = new Bundle();
            b.putSerializable("com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder", order);
            b.putString(NOCHAT, NOCHAT);
            intent.putExtras(b);
        } else {
            InquiryOrder inquiryOrder = new InquiryOrder();
            inquiryOrder.inquiryOrderNo = orderAndInquiryModel.id;
            intent.setClass(OrderInquryAct.this, InquiryOrderDetailActivity.class);

            Bundle b = new Bundle();
            b.putSerializable("InquiryOrderDetailActivity.currentInquiryOrder", inquiryOrder);
            b.putString(NOCHAT, NOCHAT);
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    /**
     * Both engines get the same callback: hide the dialog, then route a failed state to
     * onLoadFailed and anything else to parserDate.
     */
    private void enginCallBack() {
        orderEngin = new OrderEngin() {

            @Override
            protected void onHandleComplete(String result) {
                hideCustomLoading();
                String verfyState = verfyState(result);
                if (verfyState.equals(RESULT_FAILED)) {
                    onLoadFailed();
                } else {
                    parserDate(result);
                }
            }
        };
        inquiryEngin = new InquiryEngin() {

            @Override
            protected void onHandleComplete(String result) {
                hideCustomLoading();
                String verfyState = verfyState(result);
                if (verfyState.equals(RESULT_FAILED)) {
                    onLoadFailed();
                } else {
                    parserDate(result);
                }
            }
        };
    }

    private void getData(int Page) {
        if (orderType) {
            orderEngin.execute(salerId, buyerId, Page);
        } else {
            inquiryEngin.execute(salerId, buyerId, Page);
        }
        // The loading dialog is shown after the request starts and hidden in the engine callback.
        this.showCustomLoading();
    }

    private void parserDate(String result) {
    		try {
    			JSONObject jsonObject = new JSONObject(result);
    			// totalPage and the list are read with org.json, then the list is re-serialized
    			// and mapped to models with fastjson; any JSONException counts as a failed load.
    			PageSize = jsonObject.getInt("totalPage");
    			JSONArray jsa = jsonObject.getJSONArray("list");
    			list = JSON.parseArray(jsa.toString(), OrderAndInquiryModel.class);
			} catch (JSONException e) {
				e.printStackTrace();
				onLoadFailed();
				return;
			}
        
        // An empty page shows the empty view and stops both indicators but leaves existing adapter
        // rows untouched.
        if (list.size() == 0) {
            mLl_io_empty.setVisibility(View.VISIBLE);
            mLv_ioAndinquiry_order.onLoadMoreComplete();
            mLv_ioAndinquiry_order.onRefreshComplete();
        } else {
            // Only page 1 clears; later pages add to the end.
            if (currentPage == 1) {
                adapter.clearData();
            }
            adapter.setData(list);

            mLv_ioAndinquiry_order.onLoadMoreComplete();
            mLv_ioAndinquiry_order.onRefreshComplete();
            mLl_io_empty.setVisibility(View.GONE);
        }
    }

    private void onLoadFailed() {
        // Steps back the page that onLoadMore advanced, so the next load-more asks for the same
        // page again; page 1 never goes lower.
        if (currentPage > 1) {
            currentPage--;
        }
        mLl_io_empty.setVisibility(View.VISIBLE);
        mLv_ioAndinquiry_order.onLoadMoreComplete();
        mLv_ioAndinquiry_order.onRefreshComplete();
    }
}
