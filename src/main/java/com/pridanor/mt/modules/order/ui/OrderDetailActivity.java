/*
 * Shows one order's details and moves it through its workflow for either a supplier or a buyer.
 * onCreate reads the order from the intent and starts GetOrderDetailTask, whose jobDone replaces
 * the order field with the server copy and calls refreshUI to fill every section and set up the
 * single operate button. The button and the status, product, contract and company views route to
 * dialogs, popups or web pages, chosen by the login role type and order.status. Dialogs get
 * mHandler, and a CODE_REFRESH_ORDER_DETAIL message reloads the order, as do a "refresh_detail"
 * broadcast and a pull-to-refresh gesture. All of these reuse loadData, so every path ends in the
 * same refreshUI.
 */
package com.pridanor.mt.modules.order.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.ptr.PtrClassicFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrDefaultHandler;
import com.pridanor.mt.common.component.ptr.PtrFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrHandler;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonDescView;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.StatusDescParser;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.inquiryorder.ui.DetailDesc;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailDescAdapter;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.ProductDetailAdapter;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.mt.modules.order.ui.buyer.BuyerConfirmOrderDialog;
import com.pridanor.mt.modules.order.ui.buyer.PayAmountDialog;
import com.pridanor.mt.modules.order.ui.buyer.PayToPaltformDialog;
import com.pridanor.mt.modules.order.ui.supplier.ConfirmContractDialog;
import com.pridanor.mt.modules.order.ui.supplier.SupplierConfirmOrderDialog;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 功能描述：<br>
 * 订单详情
 * 
 */
@SuppressLint("InflateParams")
public class OrderDetailActivity extends DGBaseActivity<Order> {

    /**
     * Pull-to-refresh container. refreshDetailView installs its handler, and
     * GetOrderDetailTask.jobDone calls refreshComplete on every result so the header always
     * retracts.
     */
    @ViewInject(id = R.id.fl_order_detail_view_frame)
    private PtrClassicFrameLayout freshLayout;

    /**
     * The scroll view the refresh handler checks, so a pull only starts a refresh when this
     * content can be pulled down (scrolled to its top).
     */
    @ViewInject(id = R.id.sv_order_detail_view_frame)
    private ScrollView refreshScrollView;
    
    @ViewInject(id = R.id.tv_order_detail_number)
    private TextView orderNumTv;

    /**
     * Tapping the status row opens OrderStatusPopWin through orderStateClick; the click attribute
     * names that public method, so renaming it breaks the binding.
     */
    @ViewInject(click = "orderStateClick", id = R.id.rl_order_detail_status)
    private RelativeLayout orderStateRl;
    
    @ViewInject(id = R.id.tv_order_detail_status)
    private TextView orderStateTv;
    
    /**
     * Shows productionSchedule, and only while status is 5; see showProduceSchedule.
     */
    @ViewInject(id = R.id.tv_order_detail_produce_schedule)
    private TextView produceScheduleTv;
    
    @ViewInject(id = R.id.ll_order_detail_produce_schedule)
    private LinearLayout produceScheduleLl;
    
    /**
     * Shows the day count computed in showDeadline, and only while status is 13.
     */
    @ViewInject(id = R.id.tv_order_detail_guarantee_date)
    private TextView guaranteeDateTv;
    
    @ViewInject(id = R.id.ll_order_detail_guarantee_date)
    private LinearLayout guaranteeDateLl;
    
    /**
     * Tapping the company name opens the company page in a web view through companyNameClick.
     */
    @ViewInject(click = "companyNameClick", id = R.id.tv_order_buyer_company_name)
    private TextView companyNameTv;
    
    @ViewInject(id = R.id.tv_order_detail_price)
    private TextView priceTv;
    
    /**
     * Rows are built by fillInOrderContentData; itemClick acts only on positions 1 and 2, so row
     * order there must not change.
     */
    @ViewInject(id = R.id.lv_order_detail_desc, itemClick = "itemClick")
    private NoScrollListView descDetailLv;
    
    /******** 货物单 ********/
    @ViewInject(id = R.id.lv_order_product_detail_and_graph_paper)
    private NoScrollListView productDetailLv;
    
    /**
     * Header of the collapsible product list; productDetailClick toggles it and closes the
     * contract panel.
     */
    @ViewInject(click = "productDetailClick", id = R.id.tv_order_product_detail_and_graph_paper)
    private TextView productDetailTv;
    
    @ViewInject(id = R.id.ll_order_product_detail_and_graph_paper)
    private LinearLayout productDetailView;
    
    @ViewInject(id = R.id.iv_order_product_detail_and_graph_paper)
    private ImageView productDetailIv;
    
    /******** 合同 ********/
    @ViewInject(click = "contractDetailClick", id = R.id.tv_order_contract)
    private TextView contractTv;
    
    /**
     * Whole contract section, hidden while status is 1 or lower by showContractDetail.
     */
    @ViewInject(id = R.id.ll_order_contract_view)
    private LinearLayout contractDatailView;
    
    /**
     * Collapsible body of the contract section, toggled by contractDetailClick.
     */
    @ViewInject(id = R.id.ll_order_contract_detail)
    private LinearLayout contractDetailLl;
    
    @ViewInject(id = R.id.iv_order_contract)
    private ImageView contractIv;
    
    /**
     * The contract rows from here down are filled only when order.contract is non-null; see
     * fillInContractData.
     */
    @ViewInject(id = R.id.view_order_detail_contract_payment)
    private CommonDescView contractPaymentView;
    
    @ViewInject(id = R.id.view_order_detail_contract_payment_amount)
    private CommonDescView contractPaymentAmountView;
    
    @ViewInject(id = R.id.view_order_detail_contract_guarantee_money_ratio)
    private CommonDescView contractGuaranteeMoneyRatioView;
    
    @ViewInject(id = R.id.view_order_detail_contract_guarantee_money)
    private CommonDescView contractGuaranteeMoneyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_guarantee_time_limit)
    private CommonDescView contractGuaranteeTimeLimitView;
    
    @ViewInject(id = R.id.view_order_detail_contract_penalty)
    private CommonDescView contractPenaltyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_pay_amount)
    private CommonDescView contractPayAmountView;
    
    @ViewInject(id = R.id.view_order_detail_contract_pay_guarantee_money)
    private CommonDescView contractPayGuaranteeMoneyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_penalty_debit_money)
    private CommonDescView contractPenaltyDebitMoneyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_guarantee_debit_money)
    private CommonDescView contractGuaranteeDebitMoneyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_total_debit_money)
    private CommonDescView contractTotalDebitMoneyView;
    
    @ViewInject(id = R.id.view_order_detail_contract_payment_debit_remark)
    private CommonDescView contractPenaltyDebitRemarkView;
    
    @ViewInject(id = R.id.view_order_detail_contract_penalty_debit_remark)
    private CommonDescView contractGuaranteeDebitRemarkView;
    
    /******** 按钮 ********/
    @ViewInject(click = "operateClick", id = R.id.btn_order_detail_operate)
    private Button operateBtn;
    
    /******** 消息按钮 ********/
    @ViewInject(click = "orderToChatClick", id = R.id.im_order_toChat)
    private ImageView mIm_order_toChat;

    // 是否显示货物单详情view
    private boolean isShowProductDetail = false;
    
    // 是否显示合同详情view
    private boolean isShowContractDetail = false;
    
    /********* intent extra key *************/
    public static final String CURRENT_ORDER = "com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder";
    
    /**
     * Log tag: the simple class name.
     */
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    
    /**
     * Rows for the order content list. The list is cleared and rebuilt on each refresh, so
     * repeated loads never stack duplicates.
     */
    private List<DetailDesc> descList;
    
    /**
     * Adapter of descDetailLv; it receives descList each time the content is refilled.
     */
    private InquiryOrderDetailDescAdapter detailDescAdapter;
    
    /**
     * Adapter of productDetailLv; refreshUI sets its data and then recomputes the list height.
     */
    private ProductDetailAdapter  productAdapter;
    
    /**
     * Starts as the order passed in the intent (only orderNo is relied on then) and is replaced by
     * the server copy after each successful load. Click handlers read this field, so they see the
     * latest loaded state.
     */
    private Order order;
    
    /**
     * Chat context built after each successful load: login id as owner, order.myAccount as sender,
     * order.otherAccount as receiver, plus a reduced Order holding only number and status.
     */
    private DGMessage message;

    /**
     * Reused for the balance query: first the request carrying the login token, then replaced by
     * the returned fund data before the pay dialog opens.
     */
    private Fund fund;
    
    /**
     * Message codes for mHandler, numbered from 2000. The next two are 2001 (show loading) and
     * 2002 (hide loading).
     */
    public static final int CODE_REFRESH_ORDER_DETAIL = 2000;
	public static final int CODE_SHOW_LOADING = CODE_REFRESH_ORDER_DETAIL + 1;
	public static final int CODE_HIDE_LOADING = CODE_SHOW_LOADING + 1;
    
    /**
     * Main-thread handler passed to every operation dialog; it reloads the order or toggles the
     * loading indicator according to msg.what. Any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_REFRESH_ORDER_DETAIL:
                    //订单操作后刷新订单详情
                    loadData();
                    break;
                case CODE_SHOW_LOADING:    
					OrderDetailActivity.this.showCustomLoading();
					break;
				case CODE_HIDE_LOADING:
					OrderDetailActivity.this.hideCustomLoading();
					break;
                default:
                    break;
            }
        }
    };
    
    private OrderBiz biz;

	/**
	 * Reloads the order when a broadcast with action "refresh_detail" arrives. It goes through
	 * mHandler, so the reload starts on the handler's thread and not inside onReceive.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onCreate contains only this action, so the check matches
			// every broadcast delivered here.
			if (intent.getAction().equals("refresh_detail")) {
				mHandler.sendEmptyMessage(CODE_REFRESH_ORDER_DETAIL);
			}
		}
	};
	
	/**
	 * True until the first GetOrderDetailTask starts, so only that load shows the full-screen
	 * loading indicator; later reloads rely on the pull-to-refresh header or nothing.
	 */
	private boolean isFirstLoad = true;
    
    /**
     * Builds the page from the intent's order, attaches the adapters, starts the first load,
     * enables pull-to-refresh and listens for refresh broadcasts. The intent must carry an Order
     * under CURRENT_ORDER, because its orderNo is read right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(R.string.order_detail, null, null);
        rightIv.setVisibility(View.GONE);
        // The content layout must be set before any injected view field is used below, since those
        // fields refer to views in this layout.
        setContentLayout(R.layout.dg_order_datail_activity);
        // Chat stays unclickable until a load succeeds, because orderToChatClick reads
        // order.otherAccount, which the server copy provides.
        mIm_order_toChat.setClickable(false);
        order = (Order) getIntent().getSerializableExtra(CURRENT_ORDER);
        orderNumTv.setText(order.orderNo);
        
        productAdapter = new ProductDetailAdapter(this);
        productDetailLv.setAdapter(productAdapter);
        
        biz = new OrderBiz(this);
        descList = new ArrayList<DetailDesc>();
        detailDescAdapter = new InquiryOrderDetailDescAdapter(this);
        descDetailLv.setAdapter(detailDescAdapter);
        // The adapters must exist before loadData, because the task's jobDone fills them through
        // refreshUI.
        loadData();
        refreshDetailView();
        
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("refresh_detail");  
        registerReceiver(mBroadcastReceiver, myIntentFilter); 
    }
    
    /**
     * Sends a new Order carrying only orderNo as the request, so the detail query depends on
     * nothing else from the possibly stale local copy.
     */
    private void loadData() {
    	GetOrderDetailTask getOrderDetailTask = new GetOrderDetailTask();
    	Order newOrder = new Order();
		newOrder.orderNo = order.orderNo;
		getOrderDetailTask.execute(
				newOrder);
	}

	/**
	 * Fills every section from a freshly loaded order. The order of steps: contract visibility,
	 * schedule and deadline rows, product list and its height, contract values, content rows, then
	 * the company name and operate button for the role.
	 */
	private void refreshUI(Order myOrder) {

		//订单操作状态
		String statusString = StatusDescParser.getOrderString(this, order,
				PridanorCache.getLoginInfo(this).roleType,
				1001);
		orderStateTv.setText(statusString);

        showContractDetail(myOrder);
        
        showProduceSchedule(myOrder);
        
        showDeadline(myOrder);
        
        //显示货物单
        productAdapter.setData(myOrder.inquiryOrder.productDetails);
        // The height is recomputed after setData, because the list is sized from its items'
        // measured heights rather than by scrolling.
        setProductListHeight();

        //合同信息
        fillInContractData(myOrder);

        //订单内容
        fillInOrderContentData(myOrder);
        
        //界面按钮状态控制
        if(PridanorCache.getLoginInfo(this).roleType ==1){
        	//显示的是购买商的名称
        	companyNameTv.setText(order.inquiryOrder.companyName);
        	initSupplierOperate(myOrder);
        } else {
        	// 购买商初始化按钮
        	initBuyerOperate(myOrder);
        	//供应商的名称
        	companyNameTv.setText(order.otherAccount.companyName);
        }
	}

	/**
     * 重置货物单列表的高度
     */
    private void setProductListHeight() {
        ProductDetailAdapter adapter = (ProductDetailAdapter) productDetailLv.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = null;
                listItem = adapter.getView(i, null, productDetailLv);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
                // regardless of parent width.
                listItem.measure(0, 0);  // measure child  
                totalHeight += listItem.getMeasuredHeight();
            }
             
            ViewGroup.LayoutParams params = productDetailLv.getLayoutParams();
            // Adds one divider between each pair of rows. Example: 3 rows of 120px with a 2px
            // divider give 360 + 2 × 2 = 364px.
            params.height = totalHeight + (productDetailLv.getDividerHeight() * (adapter.getCount() - 1));
            productDetailLv.setLayoutParams(params);
        }
    }
    
    /************* 数据填充开始 ***************/
    /**
     * 把数据填到控件里
     * @param myOrder
     */
    private void fillInOrderContentData(Order myOrder) {
        // Total quoted price of the bid, formatted as money, inside the quotation string resource.
        priceTv.setText(getString(R.string.order_datail_quotation_money, DecimalParser.getMoney(String.valueOf(myOrder.inquiryOrder.bidQuotation.totalQuotePrice))));
        // Clears the rows from the previous load before adding new ones.
        descList.clear();
        
        String deliveryDateStr = "";
        if (myOrder.inquiryOrder.deliveryDate == null) {
            deliveryDateStr = getString(R.string.order_datail_contract_no_value);
        } else {
            deliveryDateStr = myOrder.inquiryOrder.deliveryDate;
        }
        DetailDesc deliveryDateDesc = new DetailDesc(R.string.order_datail_contract_delivery_time, deliveryDateStr);
        descList.add(deliveryDateDesc);
        
        String inquiryOrderNoStr = "";
        if (myOrder.inquiryOrder.inquiryOrderNo == null) {
            inquiryOrderNoStr = getString(R.string.order_datail_contract_no_value);
        } else {
            inquiryOrderNoStr = myOrder.inquiryOrder.inquiryOrderNo;
        }
        // Position 1: itemClick opens the inquiry order detail when this row is tapped.
        DetailDesc inquiryOrderNoDesc = new DetailDesc(R.string.io_inquiry_number, inquiryOrderNoStr, true);
        descList.add(inquiryOrderNoDesc);
        
        //合同编号
        if (myOrder.status >= 2) {
            String s = "";
            // Shows no-value when there is no contract yet or its number is missing.
            if (myOrder.contract == null || myOrder.contract.contractNo == null) {
                s = getString(R.string.order_datail_contract_no_value);
            } else {
                s = myOrder.contract.contractNo;
            }
            DetailDesc contractNoDesc = new DetailDesc(R.string.order_datail_contract_number, s, true);
            descList.add(contractNoDesc);
        }
        
        String paymentTypeStr = "";
        if (myOrder.inquiryOrder.paymentType == null) {
            paymentTypeStr = getString(R.string.order_datail_contract_no_value);
        } else {
            paymentTypeStr = myOrder.inquiryOrder.paymentType;
        }
        DetailDesc paymentTypeDesc = new DetailDesc(R.string.io_payment_type, paymentTypeStr);
        descList.add(paymentTypeDesc);
        
        // 预算
        String budgetprice = "";
        if (myOrder.inquiryOrder.budgetPrice == null) {
        	budgetprice = getString(R.string.order_datail_contract_no_value);
        } else {
        	// Budget is formatted as money and wrapped in the yuan string resource.
        	budgetprice = getString(R.string.io_yuan,
        			DecimalParser.getMoney(String.valueOf(myOrder.inquiryOrder.budgetPrice)));
        }
        DetailDesc budgetPriceDesc = new DetailDesc(R.string.io_budget, budgetprice);
        descList.add(budgetPriceDesc);

        String bizTypeStr = "";
        if (myOrder.inquiryOrder.bizType == null) {
            bizTypeStr = getString(R.string.order_datail_contract_no_value);
        } else {
            bizTypeStr = myOrder.inquiryOrder.bizType;
        }
        DetailDesc bizTypeDesc = new DetailDesc(R.string.io_type, bizTypeStr);
        descList.add(bizTypeDesc);
        
        String materialStr = "";
        if (myOrder.inquiryOrder.material == null) {
            materialStr = getString(R.string.order_datail_contract_no_value);
        } else {
            materialStr = myOrder.inquiryOrder.material;
        }
        DetailDesc materialDesc = new DetailDesc(R.string.io_material, materialStr);
        descList.add(materialDesc);
        
        String processMethodStr = "";
        if (myOrder.inquiryOrder.processMethod == null) {
            processMethodStr = getString(R.string.order_datail_contract_no_value);
        } else {
            processMethodStr = myOrder.inquiryOrder.processMethod;
        }
        DetailDesc processMethodDesc = new DetailDesc(R.string.io_processing_method, processMethodStr);
        descList.add(processMethodDesc);
        
        String enquiryTypeStr = "";
        if (myOrder.inquiryOrder.enquiryType == null) {
            enquiryTypeStr = getString(R.string.order_datail_contract_no_value);
        } else {
            enquiryTypeStr = myOrder.inquiryOrder.enquiryType;
        }
        DetailDesc enquiryTypeDesc = new DetailDesc(R.string.io_accept_order_type, enquiryTypeStr);
        descList.add(enquiryTypeDesc);
        
        String quoteRequestStr = "";
        if (myOrder.inquiryOrder.quoteRequest == null) {
            quoteRequestStr = getString(R.string.order_datail_contract_no_value);
        } else {
            quoteRequestStr = myOrder.inquiryOrder.quoteRequest;
        }
        DetailDesc quoteRequestDesc = new DetailDesc(R.string.io_quote_request, quoteRequestStr);
        descList.add(quoteRequestDesc);
        
        String freightRequireStr = "";
        if (myOrder.inquiryOrder.freightRequire == null) {
            freightRequireStr = getString(R.string.order_datail_contract_no_value);
        } else {
            // A non-null freight requirement is turned into display text by StatusDescParser, not
            // shown raw.
            freightRequireStr = StatusDescParser.getFreightRequireString(this, myOrder.inquiryOrder.freightRequire);
        }
        DetailDesc freightRequireDesc = new DetailDesc(R.string.io_freight_requirements, freightRequireStr);
        descList.add(freightRequireDesc);
        
        String guaranteeMoneyRatioStr = "";
        if (myOrder.inquiryOrder.guaranteeMoneyRatio == null) {
            guaranteeMoneyRatioStr = getString(R.string.order_datail_contract_no_value);
        } else {
            // The retention ratio and warranty period values are inserted into formatted string
            // resources rather than shown raw.
            guaranteeMoneyRatioStr = getString(R.string.io_proportion_of_quality_retention_money_value, myOrder.inquiryOrder.guaranteeMoneyRatio);
        }
        DetailDesc guaranteeMoneyRatioDesc = new DetailDesc(R.string.io_proportion_of_quality_retention_money, guaranteeMoneyRatioStr);
        descList.add(guaranteeMoneyRatioDesc);
        
        String warrantyPeriodStr = "";
        if (myOrder.inquiryOrder.warrantyPeriod == null) {
            warrantyPeriodStr = getString(R.string.order_datail_contract_no_value);
        } else {
            warrantyPeriodStr = getString(R.string.io_period_of_quality_assurance_value, myOrder.inquiryOrder.warrantyPeriod);
        }
        DetailDesc warrantyPeriodDesc = new DetailDesc(R.string.io_period_of_quality_assurance, warrantyPeriodStr);
        descList.add(warrantyPeriodDesc);
        
        String penaltyStr = "";
        if (myOrder.inquiryOrder.penalty == null) {
            penaltyStr = getString(R.string.order_datail_contract_no_value);
        } else {
            // The penalty value is turned into display text by StatusDescParser.
            penaltyStr = StatusDescParser.getPenaltyString(this, myOrder.inquiryOrder.penalty);
        }
        DetailDesc penaltyDesc = new DetailDesc(R.string.io_penalty_for_breach_of_contract, penaltyStr);
        descList.add(penaltyDesc);
        
        //补充说明
        String s = "";
        if (myOrder.inquiryOrder.supplement == null) {
            s = getString(R.string.order_datail_contract_no_value);
        } else {
            s = myOrder.inquiryOrder.supplement;
        }
        DetailDesc supplementDesc = new DetailDesc(R.string.io_supplementary_instruction, s);
        descList.add(supplementDesc);
        
        // Hands the whole rebuilt list to the adapter in one call.
        detailDescAdapter.setData(descList);
    }

    /**
     * 把数据填到控件里
     * 
     * @param myOrder
     */
    private void fillInContractData(Order myOrder) {
        // Without a contract nothing is written, so the rows keep whatever earlier text they had;
        // the section itself is hidden only while status is 1 or lower.
        if (myOrder.contract != null) {
            String contractPaymentStr = "";
            if (myOrder.contract.contractPayment == null) {
                contractPaymentStr = getString(R.string.order_datail_contract_no_value);
            } else {
                contractPaymentStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.contractPayment)));
            }
            contractPaymentView.setDescText(R.string.order_datail_contract_payment, contractPaymentStr);
            
            String contractPaymentAmountStr = "";
            if (myOrder.contract.paymentAmount == null) {
                contractPaymentAmountStr = getString(R.string.order_datail_contract_no_value);
            } else {
                contractPaymentAmountStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.paymentAmount)));
            }
            contractPaymentAmountView.setDescText(R.string.order_datail_payment_amount, contractPaymentAmountStr);
            
            String contractGuaranteeMoneyRatioStr = "";
            if (myOrder.contract.guaranteeMoneyRatio == null) {
                contractGuaranteeMoneyRatioStr = getString(R.string.order_datail_contract_no_value);
            } else {
                //质保金比例
                contractGuaranteeMoneyRatioStr = getString(R.string.io_proportion_of_quality_retention_money_value, myOrder.contract.guaranteeMoneyRatio);
            }
            contractGuaranteeMoneyRatioView.setDescText(R.string.io_proportion_of_quality_retention_money, contractGuaranteeMoneyRatioStr);
            
            String contractGuaranteeMoneyStr = "";
            if (myOrder.contract.guaranteeMoney == null) {
                contractGuaranteeMoneyStr = getString(R.string.order_datail_contract_no_value);
            } else {
                contractGuaranteeMoneyStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.guaranteeMoney)));
            }
            contractGuaranteeMoneyView.setDescText(R.string.order_datail_guarantee_money, contractGuaranteeMoneyStr);
            
            String contractGuaranteeTimeLimitStr = "";
            if (myOrder.contract.guaranteeTimeLimit == null) {
                contractGuaranteeTimeLimitStr = getString(R.string.order_datail_contract_no_value);
            } else {
                contractGuaranteeTimeLimitStr = myOrder.contract.guaranteeTimeLimit;
            }
            contractGuaranteeTimeLimitView.setDescText(R.string.order_datail_guarantee_time_limit, contractGuaranteeTimeLimitStr);
            
            // Starts as no-value and is replaced only when penalty is set: 1 shows "yes", any
            // other number shows "no".
            String contractPenaltyStr = getString(R.string.order_datail_contract_no_value);
            if (myOrder.contract.penalty != null) {
                if (myOrder.contract.penalty == 1) {
                    contractPenaltyStr = getString(R.string.yes);
                } else {
                    contractPenaltyStr = getString(R.string.no);
                }
            }
            contractPenaltyView.setDescText(R.string.order_datail_include_penalty, contractPenaltyStr);
            
            String contractPayAmountStr = "";
            if (myOrder.contract.payAmount == null) {
                contractPayAmountStr = getString(R.string.order_datail_contract_no_value);
            } else {
                contractPayAmountStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.payAmount)));
            }
            contractPayAmountView.setDescText(R.string.order_datail_pay_amount, contractPayAmountStr);
            
            String payGuaranteeMoneyStr = "";
            if (myOrder.contract.payGuaranteeMoney == null) {
                payGuaranteeMoneyStr = getString(R.string.order_datail_contract_no_value);
            } else {
                payGuaranteeMoneyStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.payGuaranteeMoney)));
            }
            contractPayGuaranteeMoneyView.setDescText(R.string.order_datail_pay_guarantee_money, payGuaranteeMoneyStr);
            
            String pnaltyDebitMoneyStr = "";
            if (myOrder.contract.penaltyDebitMoney == null) {
                pnaltyDebitMoneyStr = getString(R.string.order_datail_contract_no_value);
            } else {
                pnaltyDebitMoneyStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.penaltyDebitMoney)));
            }
            contractPenaltyDebitMoneyView.setDescText(R.string.order_datail_penalty_debit_money, pnaltyDebitMoneyStr);
            
            String guaranteeDebitMoneyStr = "";
            if (myOrder.contract.guaranteeDebitMoney == null) {
                guaranteeDebitMoneyStr = getString(R.string.order_datail_contract_no_value);
            } else {
                guaranteeDebitMoneyStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.guaranteeDebitMoney)));
            }
            contractGuaranteeDebitMoneyView.setDescText(R.string.order_datail_guarantee_debit_money, guaranteeDebitMoneyStr);
            
            String totalDebitMoneyStr = "";
            if (myOrder.contract.totalDebitMoney == null) {
                totalDebitMoneyStr = getString(R.string.order_datail_contract_no_value);
            } else {
                totalDebitMoneyStr = getString(R.string.order_yuan, DecimalParser.getMoney(String.valueOf(myOrder.contract.totalDebitMoney)));
            }
            contractTotalDebitMoneyView.setDescText(R.string.order_datail_total_debit_money, totalDebitMoneyStr);
            
            String penaltyDebitRemarkStr = "";
            if (myOrder.contract.penaltyDebitRemark == null) {
                penaltyDebitRemarkStr = getString(R.string.order_datail_contract_no_value);
            } else {
                penaltyDebitRemarkStr = myOrder.contract.penaltyDebitRemark;
            }
            contractPenaltyDebitRemarkView.setDescText(R.string.order_datail_penalty_debit_remark, penaltyDebitRemarkStr);
            
            String s ="";
            if (myOrder.contract.guaranteeDebitRemark == null) {
                s = getString(R.string.order_datail_contract_no_value);
            } else {
                s = myOrder.contract.guaranteeDebitRemark;
            }
            contractGuaranteeDebitRemarkView.setDescText(R.string.order_datail_guarantee_debit_remark, s);
        }
    }
    
    /**
     * 显示尾款支付截止日期
     */
    private void showDeadline(Order myOrder) {
        if (myOrder.status == 13) {
            guaranteeDateLl.setVisibility(View.VISIBLE);
            
            // Today's date in yyyy/MM/dd form is the start point; TimeUtil.getDistanceDay measures
            // from it to the contract's guaranteeTimeLimit string.
            String startDateStr = TimeUtil.DateToStr(new Date(), "yyyy/MM/dd");
            String endDateStr = myOrder.contract.guaranteeTimeLimit;
            // An empty or null deadline leaves the count text unchanged while the row is still
            // shown.
            if (!TextUtils.isEmpty(endDateStr)) {
                Long d = TimeUtil.getDistanceDay(startDateStr, endDateStr);
                guaranteeDateTv.setText(String.valueOf(d));
            }
            
        } else {
            guaranteeDateLl.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示生产进度
     */
    private void showProduceSchedule(Order myOrder) {
        // The production schedule row is shown only while status is 5 and hidden in every other
        // status.
        if (myOrder.status == 5) {
            produceScheduleLl.setVisibility(View.VISIBLE);
            produceScheduleTv.setText(myOrder.productionSchedule);
        } else {
            produceScheduleLl.setVisibility(View.GONE);
        }
    }
    /**
     * 生成合同之后显示合同详情区域
     * 
     * @param myOrder
     */
    private void showContractDetail(Order myOrder) {
        // The contract area is hidden while status is 1 or lower and shown from status 2 on, the
        // same threshold that adds the contract number row.
        if (myOrder.status <= 1) {
            contractDatailView.setVisibility(View.GONE);
        } else {
            contractDatailView.setVisibility(View.VISIBLE);
        }
    }
    /************* 数据填充结束 ***************/
    
    /**
     * 点击“订单状态”显示更多状态
     * 
     * @param v
     */
    public void orderStateClick(View v) {
        LogUtil.i(TAG, "orderStateClick()");
        OrderStatusPopWin popWindow = new OrderStatusPopWin(this);
        if(PridanorCache.getLoginInfo(this).roleType ==0){
        	popWindow.setStatus(401,order.status);
        }else{
        	popWindow.setStatus(403,order.status);
        }

        // Shows the popup only if it isn't already showing.
        if (!popWindow.isShowing()) {
            popWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }
    
    /**
     * 货物单点击事件
     * 
     * @param v
     */
    public void productDetailClick(View v) {
        LogUtil.i(TAG, "productDetailClick()");
        isShowProductDetail = !isShowProductDetail;
        isShowProductDetailView(isShowProductDetail);
        if (isShowContractDetail) {
            // This line runs only when the flag is true, so the conditional always yields false
            // and collapses the contract panel. Example: contract open, tap product → product
            // opens and contract closes.
            isShowContractDetail = !isShowContractDetail ? true : false;
            isShowContractDetailView(isShowContractDetail);
        }
    }
    
    /**
     * Applies the product panel state: selected state on header and arrow icon, list visibility,
     * and a highlight color on the header when open or white when closed.
     */
    private void isShowProductDetailView(boolean isShow) {
        productDetailTv.setSelected(isShow);
        productDetailIv.setSelected(isShow);//展开与收起图标
        if (isShow) {
            productDetailLv.setVisibility(View.VISIBLE);
            productDetailTv.setBackgroundColor(this.getResources().getColor(R.color.c_e79d00));
        } else {
            productDetailLv.setVisibility(View.GONE);
            productDetailTv.setBackgroundColor(this.getResources().getColor(R.color.white));
        }
    }
    
    /**
     * 合同点击事件
     * 
     * @param v
     */
    public void contractDetailClick(View v) {
        LogUtil.i(TAG, "contractDetailClick()");
        isShowContractDetail = !isShowContractDetail;
        isShowContractDetailView(isShowContractDetail);
        if (isShowProductDetail) {
            isShowProductDetail = !isShowProductDetail ? true : false;
            isShowProductDetailView(isShowProductDetail);
        }
    }
    
    /**
     * Applies the contract panel state the same way isShowProductDetailView does for products.
     */
    private void isShowContractDetailView(boolean isShow) {
        contractTv.setSelected(isShow);
        contractIv.setSelected(isShow);//展开与收起图标
        if (isShow) {
            contractDetailLl.setVisibility(View.VISIBLE);
            contractTv.setBackgroundColor(this.getResources().getColor(R.color.c_e79d00));
        } else {
            contractDetailLl.setVisibility(View.GONE);
            contractTv.setBackgroundColor(this.getResources().getColor(R.color.white));
        }
    }
    
    /**
     * 公司名称点击
     * 
     * @param v
     */
    public void companyNameClick(View v) {
        
        if (order.inquiryOrder != null && !TextUtils.isEmpty(order.inquiryOrder.companyId)) {
            LogUtil.d(TAG, order.inquiryOrder.companyName);
            // The company id is appended unencoded as the belong query parameter of a fixed page
            // address.
            String companyLinkUrl = "http://203.0.113.10:80/platform/supplier/info?belong=" +order.inquiryOrder.companyId;
            LogUtil.d(TAG, companyLinkUrl);
            Intent intent = new Intent(this, CommonWebviewActivity.class);
            // The web view activity reads the login flag, the link under "CommonWebview.link.url"
            // and a page type (1001 here, 1003 for contracts) from these extras.
            intent.putExtra("isLogin", "yes");
            intent.putExtra("CommonWebview.link.url", companyLinkUrl);
            intent.putExtra("commonwebview.webview.type", 1001);
            startActivity(intent);
        }
    }
    
    /**
     * Positions in descList that can be tapped: 1 is the inquiry number row and 2 the contract
     * number row, matching the order of fillInOrderContentData.
     */
    private static final int POSITION_TO_INQUIRYORDER_DETAIL = 1;
    private static final int POSITION_TO_CONTRACT_DATAIL = 2;
    
    /**
     * Handles taps on the content list by position; every other position does nothing.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case POSITION_TO_INQUIRYORDER_DETAIL:
                Intent intent = new Intent(this, InquiryOrderDetailActivity.class);
                // Both role branches put the same inquiry order under the same key, so the role
                // doesn't change what is opened.
                if(PridanorCache.getLoginInfo(this).roleType ==0){
                	intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", order.inquiryOrder);
                }else{
                	intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", order.inquiryOrder);
                }
                
                startActivity(intent);
                break;
            // Opens the contract page only if the order has reached status 2, has a contract and
            // that contract has a non-empty URL. This also stops position 2 from doing anything
            // when it holds another row.
            case POSITION_TO_CONTRACT_DATAIL:
                //当前订单有合同就跳转到合同页面
                if (order.status >= 2
                        && order.contract != null
                        && !TextUtils.isEmpty(order.contract.contractUrl)) {
                    Intent contractIntent = new Intent(this, CommonWebviewActivity.class);
                    contractIntent.putExtra("isLogin", "yes");
                    contractIntent.putExtra("CommonWebview.link.url", order.contract.contractUrl);
                    contractIntent.putExtra("commonwebview.webview.type", 1003);
                    startActivity(contractIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据订单状态显示出来相应的操作，如“确认订单，填写金额”
     * 
     * @param v
     */
    public void operateClick(View v) {
        LogUtil.i(TAG, "operateClick()");
        
        if(PridanorCache.getLoginInfo(this).roleType ==1){
        	supplierOperate(order);
        } else {
        	buyerOperate(order);
        }
    }

    /**
     * 供应商操作按钮
     * 
     * @param myOrder
     */
    private void supplierOperate(Order myOrder) {
        int currentState = myOrder.status;
        switch (currentState) {
            case 1:
                //我已确认金额
                LogUtil.i(TAG, "待确认订单：订单金额");
                SupplierConfirmOrderDialog confirmOrderDialog = new SupplierConfirmOrderDialog(this, R.style.CommonDialog);
                confirmOrderDialog.setData(myOrder, mHandler);
                confirmOrderDialog.show();
                break;
            case 2:
                //确认合同条款
                LogUtil.i(TAG, "待确认合同：确认合同条款");
                ConfirmContractDialog confirmContractDialog = new ConfirmContractDialog(this, R.style.CommonDialog);
                confirmContractDialog.setData(myOrder, mHandler);
                confirmContractDialog.show();
                break;
            case 4:
                //款项到帐 转入生产：请在PC端进行此步操作
                LogUtil.i(TAG, "款项到帐 转入生产：请在PC端进行此步操作");
                // This dialog only tells the user to do this step on the PC; it gets no order or
                // handler.
                OperateOnPcDialog operateOnPcDialog = new OperateOnPcDialog(this, R.style.CommonDialog);
                operateOnPcDialog.show();
                break;
            case 6:
                //发货：我已发货
                LogUtil.i(TAG, "生产完成 待发货：我已发货");
                ConfirmDeliverDialog deliverDialog = new ConfirmDeliverDialog(this, R.style.CommonDialog);
                deliverDialog.setData(myOrder, mHandler);
                deliverDialog.show();
                break;
            // Statuses 11 and 14 fall through to the same payment-amount dialog.
            case 11:
                //结算金额:提交结算单
            case 14:
                //收到预付款：确认结算金额确认结算金额
                ConfirmPayAmountDialog confirmPayAmountDialog = new ConfirmPayAmountDialog(this, R.style.CommonDialog);
                confirmPayAmountDialog.setData(myOrder, mHandler);
                confirmPayAmountDialog.show();
                break;
            case 16:
                //待评价
                EvaluationDialog evaluationDialog = new EvaluationDialog(this, R.style.CommonDialog);
                evaluationDialog.setData(myOrder, mHandler);
                evaluationDialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 购买商操作按钮
     * 
     * @param myOrder
     */
    private void buyerOperate(Order myOrder) {
        int currentState = myOrder.status;
        switch (currentState) {
            case 0:
                //我已确认金额
                LogUtil.i(TAG, "待确认订单：订单金额");
                BuyerConfirmOrderDialog confirmOrderDialog = new BuyerConfirmOrderDialog(this, R.style.CommonDialog);
                confirmOrderDialog.setData(myOrder, mHandler);
                confirmOrderDialog.show();
                break;
            case 3:
                //我已付款
                LogUtil.i(TAG, "待付款至平台：付款至平台");

                // Paying to the platform first fetches the buyer's balance; GetBalanceFund opens
                // PayToPaltformDialog only once that request succeeds.
                GetBalanceFund getBalanceFund = new GetBalanceFund(myOrder);
                fund = new Fund();
				// The request only needs the login token from the cache.
				fund.loginToken = PridanorCache.getLoginInfo(this).loginToken;
				getBalanceFund.execute(fund);
				break;
            case 7:
                //对方已发货 待收货:我已收货
                LogUtil.i(TAG, "对方已发货 待收货：我已收货");
                ConfirmDeliverDialog receiveDialog = new ConfirmDeliverDialog(this, R.style.CommonDialog);
                receiveDialog.setData(myOrder, mHandler);
                receiveDialog.show();
                break;
            case 8:
                //待验货:我已验货
                LogUtil.i(TAG, "待验货：我已验货");
                ConfirmDeliverDialog inspectionDialog = new ConfirmDeliverDialog(this, R.style.CommonDialog);
                inspectionDialog.setData(myOrder, mHandler);
                inspectionDialog.show();
                break;
            case 9:
                //待确认发票:我已收到发票
                LogUtil.i(TAG, "待确认发票：我已收到发票");
                SimpleConfirmStatusDialog simpleConfirmStatusDialog = new SimpleConfirmStatusDialog(this, R.style.CommonDialog);
                simpleConfirmStatusDialog.setData(myOrder, mHandler);
                simpleConfirmStatusDialog.show();
                break;
            case 10:
                //待确认货款：确认货款总额
                LogUtil.i(TAG, "待确认货款：货款总额");
                PayAmountDialog payAmountDialog = new PayAmountDialog(this, R.style.CommonDialog);
                payAmountDialog.setData(myOrder, mHandler);
                payAmountDialog.show();
                break;
            case 13:
                //支付质保金
                LogUtil.i(TAG, "质保期：提前支付质保金");
                // Status 13 reuses the dialog the supplier path opens for statuses 11 and 14.
                ConfirmPayAmountDialog payGuaranteeMoneyDialog = new ConfirmPayAmountDialog(this, R.style.CommonDialog);
                payGuaranteeMoneyDialog.setData(myOrder, mHandler);
                payGuaranteeMoneyDialog.show();
                break;
            case 16:
                //待评价
                EvaluationDialog evaluationDialog = new EvaluationDialog(this, R.style.CommonDialog);
                evaluationDialog.setData(myOrder, mHandler);
                evaluationDialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 供应商操作按钮可用性初始化
     * 
     * @param myOrder
     */
    private void initSupplierOperate(Order myOrder) {
        int currentState = myOrder.status;
        switch (currentState) {
            case 0:
            case 3:
            case 5:
                //生产中
            case 7:
                //待收货
            case 8:
                //待验货
            case 9:
                //待确认发票
            case 10:
                //待确认货款：确认货款总额
            case 12:
            case 13:
                //质保期
            case 15:
                operateBtn.setEnabled(false);
                break;
            case 1:
                //确认订单（我已确认金额/确认金额）
            case 2:
                //确认合同
            case 4:
                //款项到帐 待转生产:请在PC端进行此步操作
            case 6:
                //生产完成 待发货（我已发货）
            case 11:
                //欠款，申请结算款
            case 14:
                //收到预付款（结算款）
                operateBtn.setEnabled(true);
                break;
            case 16:
                //待评价
                operateBtn.setEnabled(myOrder.evaluateState == 2);
                break;
            default:
                break;
        }
    }
    
    /**
     * 采购商操作按钮可用性初始化
     * 
     * @param myOrder
     */
    private void initBuyerOperate(Order myOrder) {
        int currentState = myOrder.status;
        switch (currentState) {
            case 0:
                //确认订单（我已确认金额/确认金额）
            case 3:
                //已付款
            case 7:
                //待收货
            case 8:
                //待验货
            case 9:
                //待确认发票
            case 10:
                //待确认货款：确认货款总额
            case 13:
                //待支付质保金
                operateBtn.setEnabled(true);
                break;
            case 1:
                //确认订单（我已确认金额/确认金额）
            case 2:
                //待确认合同
            case 4:
                //款项到帐 待转生产:请在PC端进行此步操作
            case 5:
                //生产中
            case 6:
                //生产完成 待发货（我已发货）
            case 11:
            case 12:
            case 14:
            case 15:
                operateBtn.setEnabled(false);
                break;
            case 16:
                //待评价
                operateBtn.setEnabled(myOrder.evaluateState == 2);
                break;
            default:
                break;
        }
    }
    
    /**
     * Loads the order detail for the request from loadData: jobPre may show loading, doJob calls
     * OrderBiz.getDetail, and jobDone applies the result to the page.
     */
    private class GetOrderDetailTask extends
            UIConsumingTaskV2<Order, ResultEntityV2<Order>> {

		@Override
		protected void jobPre() {
			// The flag is cleared on the first run, so reloads from dialogs, broadcasts or
			// pull-to-refresh skip the full-screen indicator.
			if (isFirstLoad) {
				showCustomLoading();
				isFirstLoad = false;
			}
		}

		@Override
		protected ResultEntityV2<Order> doJob(Order entity) {
			return biz.getDetail(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Order> result) {
			// Both the loading indicator and the refresh header are ended before checking the
			// result, so neither stays visible after a failure.
			hideCustomLoading();
			freshLayout.refreshComplete();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// Chat becomes available only after a successful load, when order.otherAccount
				// comes from the server.
				mIm_order_toChat.setClickable(true);
				// Replaces the local order, so later clicks and dialogs act on the server state.
				order = result.data;
				refreshUI(order);
				
				// Rebuilds the chat context on each successful load so its status matches the
				// order just loaded.
				message = new DGMessage();
				message.ownerAccount = PridanorCache.getLoginInfo(OrderDetailActivity.this).id;
				message.sendAccount = order.myAccount;
				message.receiveAccount = order.otherAccount;
				message.order = new Order();
				message.order.orderNo = order.orderNo;
				message.order.status = order.status;
			} else {
				// On failure the previous order and views stay as they were and the server's code
				// and message are shown.
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Order entity) {
			// Do nothing
		}

		@Override
		protected void doCancel() {
			// Cancelling the task cancels the shared OrderBiz request.
			biz.cancel();
		}

    }

    /**
     * Fetches the buyer's fund balance for the order given to the constructor and then opens the
     * pay-to-platform dialog with it.
     */
    private class GetBalanceFund extends
    	UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {
		/**
		 * Created in jobPre, so doCancel relies on jobPre having run first.
		 */
		FundBiz biz;
		Order o;
		
		public GetBalanceFund(Order order) {
			// Keeps the order to pay for; it is handed to the dialog in jobDone.
			o = order;
		}

		@Override
		protected void jobPre() {
			// Unlike the detail task, this one always shows the full-screen loading indicator.
			showCustomLoading();
			biz = new FundBiz(OrderDetailActivity.this);
		}
		
		@Override
		protected ResultEntityV2<Fund> doJob(Fund entity) {
			return biz.getMyFund(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<Fund> result) {
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// The fund field now holds the returned balance data and no longer the token-only
				// request.
				fund = result.data;
			
				PayToPaltformDialog payToPaltformDialog = new PayToPaltformDialog(OrderDetailActivity.this, R.style.CommonDialog);
				// The dialog gets the order, mHandler and the balance, so it can use the balance
				// and report back through the handler.
				payToPaltformDialog.setDate(o, mHandler, fund);
				payToPaltformDialog.show();
		        
			} else {
				// On failure no dialog opens; the error code and message are shown.
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}
		
		@Override
		protected void updateProgress(Fund entity) {
			// Do nothing
		}
		
		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}
    
    /**
     * Wires pull-to-refresh: a pull starts only when the scroll view can be pulled down, and each
     * refresh runs loadData. jobDone then calls refreshComplete.
     */
    private void refreshDetailView() {
    	// Links the header's last-update time to this activity.
    	freshLayout.setLastUpdateTimeRelateObject(this);
    	freshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks refreshScrollView instead of the content view passed in, since the scroll
				// view is what the user scrolls.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, refreshScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData();
			}
		});
	}
    
    /**
     * 点击发送消息按钮
     * @param v
     */
    public void orderToChatClick(View v){
		CompanyDetailModel model = new CompanyDetailModel();
		model.belong = order.otherAccount.account;
		model.comName = order.otherAccount.companyName;
		model.linkMan = order.otherAccount.linkMan;
		model.companyLogo =order.otherAccount.companyLogo;
    	// An empty account shows a hint toast and opens no chat.
    	if (TextUtils.isEmpty(model.belong)) {
    		showToast(R.string.message_hint);
			return;
        }
    	// Starts DGChatActivity through toChat with the login id and the company model.
    	toChat(PridanorCache.getLoginInfo(this).id,this,DGChatActivity.class,model);
    }
    
    @Override
    protected void onDestroy() {
    	// Paired with the registration in onCreate.
    	unregisterReceiver(mBroadcastReceiver);
    	super.onDestroy();
    	
    }
}
