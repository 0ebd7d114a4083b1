/*
 * Shows the details of one inquiry order and shapes the screen around the viewer. Logged-out users
 * and role type 1 get the supplier layout; other roles get the buyer layout. onCreate takes the
 * order from the intent extras and starts InquiryOrderTask with only the order number. On success
 * the task replaces inquiryOrder with the returned order and sends it to refreshSupplierUI or
 * refreshBuyerUI. For buyer status 2 it first chains a QuotationTask that fetches the quotation
 * list. The screen reloads on pull-to-refresh, on a "refresh_detail" broadcast, and on
 * CODE_REFRESH_INQUIRY_DETAIL messages to mHandler, which is also handed to every operation
 * dialog.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.ptr.PtrClassicFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrDefaultHandler;
import com.pridanor.mt.common.component.ptr.PtrFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrHandler;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.NoScrollExpandableListView;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.StatusDescParser;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.imbiz.CompanyDetailEngin;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.CloseDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.CloseOrCalibrateDialog;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.QuotationAdapter;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.ReleaseDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.PartakeQuoteDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.ProductDetailAdapter;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.RevokeQuoteDialog;
import com.pridanor.mt.modules.inquiryorder.ui.supplier.SupplierOperateDialog;
import com.pridanor.mt.modules.order.ui.OrderStatusPopWin;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * uiTaskV2, rightIv, showCustomLoading, hideCustomLoading, showToast and showErrorMsg are used
 * here but not declared here, so they come from DGBaseActivity.
 */
public class InquiryOrderDetailActivity extends DGBaseActivity<InquiryOrder> {
	private static final String TAG = InquiryOrderDetailActivity.class.getSimpleName();

	/**
	 * Extras key for a Serializable InquiryOrder. Only its inquiryOrderNo is used, first to show
	 * the number at once and then as the key for every detail fetch.
	 */
	public static final String CURRENT_INQUIRY_ORDER = "InquiryOrderDetailActivity.currentInquiryOrder";
	public final static int CODE_FROM_INQUIRYORDER_DETAIL = 1111;

	/**
	 * What mHandler understands: 1000 reloads the detail, 1001 shows the loading overlay and 1002
	 * hides it.
	 */
	public static final int CODE_REFRESH_INQUIRY_DETAIL=1000;

	public static final int CODE_SHOW_LOADING=1001;
	public static final int CODE_HIDE_LOADING=1002;

	/**
	 * Task type codes. A task's type decides which InquiryOrderBiz call doJob makes and which
	 * branch jobDone takes.
	 */
	public static final int CODE_GET_INQUIRY_DETAIL=2000;
	public static final int CODE_ATTEND_INQUIRY_DETAIL=2001;
	public static final int CODE_CANCEL_ATTEND_INQUIRY_DETAIL=2002;
	public static final int CODE_GET_ANALYSIS_DETAIL=2003;
	public static final int CODE_GET_QUOTATION_DETAIL=2004;

	@ViewInject(id = R.id.sv_io_detail_view_frame)
	private ScrollView refreshScrollView;
	@ViewInject(id = R.id.fl_io_detail_view_frame)
	private PtrClassicFrameLayout freshLayout;
	@ViewInject(id = R.id.tv_io_buyer_company_name, click = "companyNameClick")
	private TextView buyerCompanyNameTv;
	@ViewInject(id = R.id.exlv_io_detail_supplier)
	private NoScrollExpandableListView quoteExlv;
	@ViewInject(id = R.id.tv_io_inquiry_number)
	private TextView inquiryNumberTv;
	@ViewInject(id = R.id.tv_io_detail_status)
	private TextView statusTv;
	@ViewInject(id = R.id.iv_io_detail_status)
	private ImageView statusIv;
	@ViewInject(id = R.id.rl_io_detail_status, click = "statusClick")
	private RelativeLayout statusRl;
	@ViewInject(id = R.id.lv_io_detail_desc)
	private NoScrollListView descLv;

	@ViewInject(id = R.id.lv_io_product_detail_and_graph_paper)
	private NoScrollListView productDetailAndGraphPaperLv;
	@ViewInject(id = R.id.tv_io_product_detail_and_graph_paper, click = "productDetailClick")
	private TextView productDetailAndGraphPaperTv;
	@ViewInject(id = R.id.iv_io_product_detail_and_graph_paper)
	private ImageView productDetailAndGraphPaperIv;

	@ViewInject(id = R.id.ll_io_deal_analysis_view)
	private LinearLayout dealAnalysisLayout;
	@ViewInject(id = R.id.tv_io_deal_analysis, click = "analysisClick")
	private TextView dealAnalysisTv;
	@ViewInject(id = R.id.iv_io_deal_analysis)
	private ImageView dealAnalysisIv;
	@ViewInject(id = R.id.ll_io_deal_analysis_detail)
	private LinearLayout dealAnalysisDetailLl;
	@ViewInject(id = R.id.tv_io_deal_analysis_detail_budget_price)
	private TextView budgetPriceTv;
	@ViewInject(id = R.id.tv_io_deal_analysis_detail_average_price)
	private TextView averagePriceTv;
	@ViewInject(id = R.id.tv_io_deal_analysis_detail_your_price)
	private TextView yourPriceTv;
	@ViewInject(id = R.id.ll_io_detail_supplier_only)
	private LinearLayout supplierOnlyLl;
	@ViewInject(id = R.id.ll_io_detail_buyer_only)
	private LinearLayout buyerOnlyLl;
	@ViewInject(id = R.id.tv_io_detail_concern, click = "concernClick")
	private TextView concernTv;
	@ViewInject(id = R.id.btn_io_detail_operate, click = "operateClick")
	private Button operateBtn;
	@ViewInject(id = R.id.rl_io_detail_already_quote)
	private RelativeLayout alreadyQuoteRl;
	@ViewInject(id = R.id.tv_io_detail_already_quote_price)
	private TextView alreadyQuotePriceTv;
	@ViewInject(id = R.id.btn_io_detail_already_quote_cancel, click = "cancleQuoteClick")
	private Button alreadyQuoteCancelBtn;

	@ViewInject(id =R.id.im_inquiry_order_toChat,click="toChatClick")
	private ImageView toCaht;

	/**
	 * Starts as the order from the intent. It is replaced by result.data after each successful
	 * detail fetch, so click handlers and dialogs always get the latest server copy.
	 */
	private InquiryOrder inquiryOrder;
	/**
	 * Read once in onCreate; null means logged out. roleType 0 takes the buyer branches (as
	 * statusClick notes), and 1 takes the supplier branches together with the logged-out case.
	 */
	private Account curLoginAccount;
	private QuotationAdapter quoteAdapter;
	private ProductDetailAdapter productAdapter;

	private Product[] products;
	/**
	 * Set only by a successful CODE_GET_QUOTATION_DETAIL response. Otherwise it keeps its last
	 * value (null before any fetch), and that value is passed to refreshBuyerUI and
	 * CloseOrCalibrateDialog.
	 */
	private Quotation[] quotations;
	/**
	 * Comes from io.quotation in refreshSupplierUI or from the analysis response in QuotationTask;
	 * both fill the same three price labels.
	 */
	private Quotation quotationAnaylysis;


	/**
	 * These two flags mirror whether each collapsible panel is open. productDetailClick and
	 * analysisClick keep at most one of them true.
	 */
	private boolean isShowProductDetail = false;
	private boolean isShowDealAnalysisDetail = false;
	/**
	 * Cleared by the first detail fetch, so only the initial load shows the overlay from jobPre.
	 * Later reloads rely on the pull-to-refresh header or on nothing.
	 */
	private boolean isFirstLoad=true;
	/**
	 * The raw "nochat" string extra. It is passed unchanged to quoteAdapter.setData every time
	 * quotations are shown.
	 */
	private String nochat=null;
	/**
	 * Kept so onDestroy can cancel an in-flight quotation request.
	 */
	private QuotationTask quotationTask;

	private CompanyDetailEngin companyDetailEngin;

	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper
	 * and its messages can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CODE_REFRESH_INQUIRY_DETAIL:
				// Re-fetches with the current inquiryOrder, which after the first load is the
				// server copy.
				loadData(inquiryOrder);
				break;
			case CODE_SHOW_LOADING:
				showCustomLoading();
				
				break;
			case CODE_HIDE_LOADING:
				hideCustomLoading();
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any broadcast with action "refresh_detail" triggers a reload. It is registered at the end of
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("refresh_detail")){
				loadData(inquiryOrder);
			}
		} 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManagerUtil.getInstance().addActivity(this);

		// Login state is captured here only. Logging in later from this screen is not picked up by
		// curLoginAccount until the activity is recreated.
		curLoginAccount = PridanorCache.getLoginInfo(this);
		rightIv.setVisibility(View.GONE);
		setTitleView(R.string.io_inquiry_detail, null, null);
		if (curLoginAccount == null) {
			rightIv.setVisibility(View.GONE);
		} 
		// The injected view fields are used only after this call.
		setContentLayout(R.layout.dg_inquiry_order_detail);

		// Logged-out viewers get no status popup: the arrow is hidden and the row ignores clicks.
		if (curLoginAccount == null) {
			statusIv.setVisibility(View.GONE);
			statusRl.setEnabled(false);
		} else {
			statusIv.setVisibility(View.VISIBLE);
			statusRl.setEnabled(true);
		}
		// Both adapters are attached once; later responses only swap their data through setData.
		productAdapter = new ProductDetailAdapter(this);
		productDetailAndGraphPaperLv.setAdapter(productAdapter);

		quoteAdapter = new QuotationAdapter(this);
		quoteExlv.setAdapter(quoteAdapter);

		Bundle savedInstanceState2 = new Bundle();
		Bundle bundle = getIntent().getExtras(); 
		inquiryOrder=(InquiryOrder) bundle.getSerializable(CURRENT_INQUIRY_ORDER);
		nochat=bundle.getString("nochat");
		// Shows the order number right away so the header is not blank while the first request
		// runs.
		if (inquiryOrder != null) {
			inquiryNumberTv.setText(inquiryOrder.inquiryOrderNo);

		}
		// The first fetch must use the order from the extras, which must therefore be non-null;
		// refreshDetailView then installs the pull-to-refresh handler for later reloads.
		loadData(inquiryOrder);
		refreshDetailView();

		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("refresh_detail");  
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Sends a new InquiryOrder that carries only inquiryOrderNo, so the request holds just the key
	 * and not the possibly stale fields of io. Each call replaces uiTaskV2 with a new task.
	 */
	private void loadData(InquiryOrder io) {
		uiTaskV2 = new InquiryOrderTask(CODE_GET_INQUIRY_DETAIL);
		InquiryOrder newIo = new InquiryOrder();
		newIo.inquiryOrderNo = io.inquiryOrderNo;
		uiTaskV2.execute(newIo);
	}

	/**
	 * Builds the supplier view: the detail table, then the analysis prices when status is above 4
	 * and a quotation is attached. For example, with budgetPrice 1200 the label gets
	 * DecimalParser.getMoney("1200") followed by the yuan string, and a null price shows
	 * io_no_price.
	 */
	private void refreshSupplierUI(InquiryOrder io) {
		fillDetailList(io);
		if (io.status>4 && io.quotation != null) {
			quotationAnaylysis = io.quotation;
			String budgetPriceStr;
			String averagePriceStr;
			String yourPriceStr;
			if (quotationAnaylysis.budgetPrice == null) {
				budgetPriceStr = getString(R.string.io_no_price);
			} else {
				budgetPriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.budgetPrice))).append(getString(R.string.yuan)).toString();
			}
			if (quotationAnaylysis.averagePrice == null) {
				averagePriceStr = getString(R.string.io_no_price);
			} else {
				averagePriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.averagePrice))).append(getString(R.string.yuan)).toString();
			}
			if (quotationAnaylysis.totalQuotePrice == null) {
				yourPriceStr = getString(R.string.io_no_price);
			} else {
				yourPriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.totalQuotePrice))).append(getString(R.string.yuan)).toString();
			}
			budgetPriceTv.setText(getString(R.string.io_budget_price, budgetPriceStr));
			averagePriceTv.setText(getString(R.string.io_average_price, averagePriceStr));
			yourPriceTv.setText(getString(R.string.io_your_price, yourPriceStr));
		}

		// && binds tighter than ||, so this hides the panel when the viewer is logged out, or is
		// logged in with status below 5, or the status is above 6. A logged-in viewer at status 5
		// or 6 keeps it; status 7 hides it.
		if (curLoginAccount == null || curLoginAccount != null && io.status < 5 || io.status > 6) {
			dealAnalysisLayout.setVisibility(View.GONE);
			concernTv.setVisibility(View.GONE);
		}

		buyerCompanyNameTv.setText(io.companyName);
		// Switches to the supplier section. concernTv is then shown, and setConcern applies the
		// follow state and the logged-out hiding.
		supplierOnlyLl.setVisibility(View.VISIBLE);
		buyerOnlyLl.setVisibility(View.GONE);
		concernTv.setVisibility(View.VISIBLE);
		setConcern(io);

		// Status 0 gets a fixed text; every other status goes through StatusDescParser with code
		// 1001. The operate area is updated only when status is non-null.
		if (io.status != null) {
			if (io.status == 0) {
				statusTv.setText(getString(R.string.io_confirm_participate_quotation_directional));
			} else {
				statusTv.setText(StatusDescParser.getSupplierInquiryOrderStatusString(this, io, 1001));
			}
			showOperateStatus(io);
		}
	}

	/**
	 * Builds the buyer view. The buyer-only section appears only when status is neither 1 nor 4
	 * and at least one quotation exists. For example, status 2 with three quotations shows it,
	 * while status 2 with a null array after a failed fetch hides it.
	 */
	private void refreshBuyerUI(InquiryOrder io, Quotation[] qos) {  

		fillDetailList(io);

		concernTv.setVisibility(View.GONE);
		supplierOnlyLl.setVisibility(View.GONE);
		statusTv.setText(StatusDescParser.getBuyerInquiryOrderStatusString(this, io.status, 1001));
		if (io.status == 1 || io.status == 4) {
			buyerOnlyLl.setVisibility(View.GONE);
		} else {
			if (qos != null && qos.length >= 1) {
				buyerOnlyLl.setVisibility(View .VISIBLE);
			} else {
				buyerOnlyLl.setVisibility(View .GONE);
			}
		}

		showOperateStatus(io);
	}

	/**
	 * Builds fifteen label/value rows in a fixed order. A null field shows
	 * order_datail_contract_no_value, except budget, which shows io_no_price. A new adapter
	 * replaces the old one on every refresh.
	 */
	private void fillDetailList(InquiryOrder io) {

		List<DetailDesc> descList = new ArrayList<DetailDesc>();

		String endDateStr;
		if (io.endDate == null) {
			endDateStr = getString(R.string.order_datail_contract_no_value);
		} else {
			endDateStr = io.endDate;
		}
		DetailDesc endDateDesc = new DetailDesc(R.string.io_inquiry_deadline_time, endDateStr);
		descList.add(endDateDesc);

		String deliveryDateStr;
		if (io.deliveryDate == null) {
			deliveryDateStr = getString(R.string.order_datail_contract_no_value);
		} else {
			deliveryDateStr = io.deliveryDate;
		}
		DetailDesc deliveryDateDesc = new DetailDesc(R.string.io_expected_delivery_time, deliveryDateStr);
		descList.add(deliveryDateDesc);

		String inquiryOrderNoStr;
		if (io.inquiryOrderNo == null) {
			inquiryOrderNoStr = getString(R.string.order_datail_contract_no_value);
		} else {
			inquiryOrderNoStr = io.inquiryOrderNo;
		}
		DetailDesc inquiryOrderNoDesc = new DetailDesc(R.string.io_inquiry_number, inquiryOrderNoStr);
		descList.add(inquiryOrderNoDesc);

		String paymentTypeStr;
		if (io.paymentType == null) {
			paymentTypeStr = getString(R.string.order_datail_contract_no_value);
		} else {
			paymentTypeStr = io.paymentType;
		}
		DetailDesc paymentTypeDesc = new DetailDesc(R.string.io_payment_type, paymentTypeStr);
		descList.add(paymentTypeDesc);

		// Unlike the supplier analysis, which appends the yuan string, the budget here goes into
		// the io_yuan format string.
		String budgetPriceStr;
		if (io.budgetPrice == null) {
			budgetPriceStr = getString(R.string.io_no_price);
		} else {
			budgetPriceStr = getString(R.string.io_yuan, DecimalParser.getMoney(String.valueOf(io.budgetPrice)));
		}
		DetailDesc budgetPriceDesc = new DetailDesc(R.string.io_budget, budgetPriceStr);
		descList.add(budgetPriceDesc);

		String bizTypeStr;
		if (io.bizType == null) {
			bizTypeStr = getString(R.string.order_datail_contract_no_value);
		} else {
			bizTypeStr = io.bizType;
		}
		DetailDesc bizTypeDesc = new DetailDesc(R.string.io_type, bizTypeStr);
		descList.add(bizTypeDesc);

		String materialStr;
		if (io.material == null) {
			materialStr = getString(R.string.order_datail_contract_no_value);
		} else {
			materialStr = io.material;
		}
		DetailDesc materialDesc = new DetailDesc(R.string.io_material, materialStr);
		descList.add(materialDesc);

		String processMethodStr;
		if (io.processMethod == null) {
			processMethodStr = getString(R.string.order_datail_contract_no_value);
		} else {
			processMethodStr = io.processMethod;
		}
		DetailDesc processMethodDesc = new DetailDesc(R.string.io_processing_method, processMethodStr);
		descList.add(processMethodDesc);

		String enquiryTypeStr;
		if (io.enquiryType == null) {
			enquiryTypeStr = getString(R.string.order_datail_contract_no_value);
		} else {
			enquiryTypeStr = io.enquiryType;
		}
		DetailDesc enquiryTypeDesc = new DetailDesc(R.string.io_accept_order_type, enquiryTypeStr);
		descList.add(enquiryTypeDesc);

		String quoteRequestStr;
		if (io.quoteRequest == null) {
			quoteRequestStr = getString(R.string.order_datail_contract_no_value);
		} else {
			quoteRequestStr = io.quoteRequest;
		}
		DetailDesc quoteRequestDesc = new DetailDesc(R.string.io_quote_request, quoteRequestStr);
		descList.add(quoteRequestDesc);

		// Freight requirement and penalty are mapped to text by StatusDescParser. Guarantee ratio
		// and warranty period are placed into their format strings.
		String freightRequireStr;
		if (io.freightRequire == null) {
			freightRequireStr = getString(R.string.order_datail_contract_no_value);
		} else {
			freightRequireStr = StatusDescParser.getFreightRequireString(
					this, io.freightRequire);
		}
		DetailDesc freightRequireDesc = new DetailDesc(
				R.string.io_freight_requirements, freightRequireStr);
		descList.add(freightRequireDesc);

		String guaranteeMoneyRatioStr;
		if (io.guaranteeMoneyRatio == null) {
			guaranteeMoneyRatioStr = getString(R.string.order_datail_contract_no_value);
		} else {
			guaranteeMoneyRatioStr = getString(
					R.string.io_proportion_of_quality_retention_money_value,
					io.guaranteeMoneyRatio);
		}
		DetailDesc guaranteeMoneyRatioDesc = new DetailDesc(
				R.string.io_proportion_of_quality_retention_money,
				guaranteeMoneyRatioStr);
		descList.add(guaranteeMoneyRatioDesc);

		String warrantyPeriodStr;
		if (io.warrantyPeriod == null) {
			warrantyPeriodStr = getString(R.string.order_datail_contract_no_value);
		} else {
			warrantyPeriodStr = getString(R.string.io_period_of_quality_assurance_value,
					io.warrantyPeriod);
		}
		DetailDesc warrantyPeriodDesc = new DetailDesc(
				R.string.io_period_of_quality_assurance, warrantyPeriodStr);
		descList.add(warrantyPeriodDesc);

		String penaltyStr;
		if (io.penalty == null) {
			penaltyStr = getString(R.string.order_datail_contract_no_value);
		} else {
			penaltyStr = StatusDescParser.getPenaltyString(this, io.penalty);
		}
		DetailDesc penaltyDesc = new DetailDesc(
				R.string.io_penalty_for_breach_of_contract, penaltyStr);
		descList.add(penaltyDesc);

		String supplementStr;
		if (io.supplement == null) {
			supplementStr = getString(R.string.order_datail_contract_no_value);
		} else {
			supplementStr = io.supplement;
		}
		DetailDesc supplementDesc = new DetailDesc(
				R.string.io_supplementary_instruction, supplementStr);
		descList.add(supplementDesc);

		InquiryOrderDetailDescAdapter detailDescAdapter = new InquiryOrderDetailDescAdapter(this);
		descLv.setAdapter(detailDescAdapter);
		detailDescAdapter.setData(descList);
	}

	/**
	 * For role 1 at status 4 the button is replaced by the quoted-price row with its cancel
	 * button; the price is set only when a quotation with a total exists. In the shown callers io
	 * and inquiryOrder are the same object. In every other case the button is shown, and
	 * setOperateClickable decides whether it is enabled.
	 */
	private void showOperateStatus(InquiryOrder io) {
		if (curLoginAccount != null && curLoginAccount.roleType == 1
				&& io.status == 4) {

			alreadyQuoteRl.setVisibility(View.VISIBLE);
			operateBtn.setVisibility(View.GONE);
			if (inquiryOrder.quotation != null && inquiryOrder.quotation.totalQuotePrice != null) {
				alreadyQuotePriceTv.setText(getString(R.string.io_quote_money,
						DecimalParser.getMoney(String.valueOf(io.quotation.totalQuotePrice))));
			}
		} else {
			alreadyQuoteRl.setVisibility(View.GONE);
			operateBtn.setEnabled(setOperateClickable(io));
			operateBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * As a side effect it sets the button text to the login prompt when logged out. Role 1 can
	 * press only at status 0 or 2; other roles can press at any status except 3 or 4. For example,
	 * a buyer at status 1 gets true, and a supplier at status 3 gets false.
	 */
	private boolean setOperateClickable(InquiryOrder io) {
		boolean isClickable;
		if (curLoginAccount == null) {
			operateBtn.setText(getString(R.string.login_now));
			isClickable = true;
		} else if (curLoginAccount.roleType == 1) {
			switch (io.status) {
			case 0:
			case 2:
				isClickable = true;
				break;
			default:
				isClickable = false;
			}
		} else {
			switch (io.status) {
			case 3:
			case 4:
				isClickable = false;
				break;
			default:
				isClickable = true;
			}
		}
		return isClickable;
	}

	/**
	 * Selected state drives the text and arrow drawables, and the background switches between
	 * highlight and white. showDealAnalysisDetailView below follows the same pattern.
	 */
	private void showProductDetailView(boolean isShow) {

		productDetailAndGraphPaperTv.setSelected(isShow);
		productDetailAndGraphPaperIv.setSelected(isShow);

		if (isShow) {
			productDetailAndGraphPaperLv.setVisibility(View.VISIBLE);
			productDetailAndGraphPaperTv.setBackgroundColor(getResources().getColor(R.color.c_e79c00));
		} else {
			productDetailAndGraphPaperLv.setVisibility(View.GONE);
			productDetailAndGraphPaperTv.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	private void showDealAnalysisDetailView(boolean isShow) {

		dealAnalysisTv.setSelected(isShow);
		dealAnalysisIv.setSelected(isShow);

		if (isShow) {
			dealAnalysisDetailLl.setVisibility(View.VISIBLE);
			dealAnalysisTv.setBackgroundColor(getResources().getColor(R.color.c_e79c00));
		} else {
			dealAnalysisDetailLl.setVisibility(View.GONE);
			dealAnalysisTv.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Passes 400 for role 0 and 402 otherwise. Logged-out users cannot reach this, because
	 * onCreate disables statusRl for them.
	 */
	public void statusClick(View v) {
		LogUtil.i(TAG, "statusClick");

		OrderStatusPopWin popWindow = new OrderStatusPopWin(this);

		if (curLoginAccount != null && curLoginAccount.roleType == 0) {  //buyer
			popWindow.setStatus(400, inquiryOrder);
		} else {  //supplier
			popWindow.setStatus(402, inquiryOrder);
		}

		if (!popWindow.isShowing()) {
			popWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
					0,0);
		}
	}

	/**
	 * Only attentState 2 sends an unfollow; null or any other value sends a follow. On success
	 * jobDone shows a toast and posts a reload, which refreshes the label.
	 */
	public void concernClick(View v) {
		InquiryOrder io = new InquiryOrder();
		io.inquiryOrderNo = inquiryOrder.inquiryOrderNo;

		if (inquiryOrder.attentState != null && inquiryOrder.attentState == 2) {
			uiTaskV2 = new InquiryOrderTask(CODE_CANCEL_ATTEND_INQUIRY_DETAIL);
			uiTaskV2.execute(io);
		} else {
			uiTaskV2 = new InquiryOrderTask(CODE_ATTEND_INQUIRY_DETAIL);
			uiTaskV2.execute(io);
		}
	}

	/**
	 * Any non-null attentState other than 1 shows the followed text. So a value such as 3 looks
	 * followed, yet concernClick would send a follow for it.
	 */
	public void setConcern(InquiryOrder io) {

		if (curLoginAccount == null) {
			concernTv.setVisibility(View.GONE);
		}
		if (io.attentState != null && io.attentState != 1) {
			concernTv.setText(R.string.io_already_concern);
			concernTv.setSelected(true);
		} else {
			concernTv.setText(R.string.io_concern);
			concernTv.setSelected(false);
		}
	}

	/**
	 * Opening the product panel collapses the analysis panel if it is open; analysisClick below
	 * does the reverse.
	 */
	public void productDetailClick(View v) {
		isShowProductDetail = !isShowProductDetail;
		showProductDetailView(isShowProductDetail);
		if (isShowDealAnalysisDetail) {
			isShowDealAnalysisDetail = !isShowDealAnalysisDetail;
			showDealAnalysisDetailView(isShowDealAnalysisDetail);
		}
	}

	public void analysisClick(View v) {

		isShowDealAnalysisDetail = !isShowDealAnalysisDetail;
		showDealAnalysisDetailView(isShowDealAnalysisDetail);

		if (isShowProductDetail) {
			isShowProductDetail = !isShowProductDetail;
			showProductDetailView(isShowProductDetail);
		}
	}

	/**
	 * Does nothing when there is no order or companyId is empty. Otherwise it opens
	 * CommonWebviewActivity on a fixed page address with companyId appended as the belong
	 * parameter.
	 */
	public void companyNameClick(View v) {
		if (inquiryOrder != null && !TextUtils.isEmpty(inquiryOrder.companyId)) {
			String companyLinkUrl = "http://203.0.113.10:80/portal/supplier/info?belong=" + inquiryOrder.companyId;
			LogUtil.d(TAG, companyLinkUrl);
			Intent intent = new Intent(this, CommonWebviewActivity.class);
			intent.putExtra("isLogin", "yes");
			intent.putExtra("CommonWebview.link.url", companyLinkUrl);
			intent.putExtra("commonwebview.webview.type", 1001);
			startActivity(intent);
		}
	}

	/**
	 * The overlay stays up until the engine's onHandleComplete hides it. A new engine is built for
	 * every tap.
	 */
	public void toChatClick(View view){
		showCustomLoading();

		getInquiryDetailEngin();
		companyDetailEngin.execute(inquiryOrder.companyId);

	}

	/**
	 * On completion it hides the overlay. Unless verfyState reports RESULT_FAILED, it parses the
	 * JSON into CompanyDetailModel and opens DGChatActivity through toChat. The user id is read
	 * fresh from PridanorCache, not from curLoginAccount.
	 */
	private void getInquiryDetailEngin(){

		companyDetailEngin=new CompanyDetailEngin() {

			@Override
			protected void onHandleComplete(String result) {
				hideCustomLoading();
				if(!verfyState(result).equals(RESULT_FAILED)){
					CompanyDetailModel model = JSON.parseObject(result,CompanyDetailModel.class);
					toChat(PridanorCache.getLoginInfo(InquiryOrderDetailActivity.this).id,
							InquiryOrderDetailActivity.this,DGChatActivity.class,model);
				}
			}
		};
	}

	/**
	 * Logged out opens login. Role 1 opens the partake dialog at status 0 and the general supplier
	 * dialog otherwise. Other roles branch on status below. Every dialog gets mHandler so it can
	 * post messages back to this screen.
	 */
	public void operateClick(View v) {

		if (curLoginAccount == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (curLoginAccount.roleType == 1) {
			if (inquiryOrder.status == 0) {
				PartakeQuoteDialog partakeDialog = new PartakeQuoteDialog(this, R.style.CommonDialog);
				partakeDialog.setDataAndHandler(inquiryOrder, mHandler);
				partakeDialog.show();
			} else {
				SupplierOperateDialog supplierDialog = new SupplierOperateDialog(this, R.style.CommonDialog);
				supplierDialog.setDataAndHandler(inquiryOrder, mHandler);
				supplierDialog.show();
			}
			
		} else {
			// Status 1 opens CloseDialog and status 2 opens CloseOrCalibrateDialog, which also
			// gets the fetched quotations. Any other status, for example 5, falls to
			// ReleaseDialog, provided setOperateClickable enabled the button.
			switch (inquiryOrder.status) {
			case 1:
				CloseDialog dialog = new CloseDialog(this, R.style.CommonDialog);
				dialog.setDataAndHandler(inquiryOrder, mHandler);
				dialog.show();
				break;
			case 2:
				CloseOrCalibrateDialog closeOrCalibrateDialog = new CloseOrCalibrateDialog(this, R.style.CommonDialog);
				closeOrCalibrateDialog.setDataAndHandler(inquiryOrder, quotations, mHandler);
				closeOrCalibrateDialog.show();
				break;
			default:
				ReleaseDialog releaseDialog = new ReleaseDialog(this, R.style.CommonDialog);
				releaseDialog.setDataAndHandler(inquiryOrder, mHandler);
				releaseDialog.show();
			}
		}
	}

	/**
	 * Reached from the already-quoted row, which showOperateStatus shows only to role 1 at status
	 * 4.
	 */
	public void cancleQuoteClick(View v) {
		RevokeQuoteDialog dialog = new RevokeQuoteDialog(this, R.style.CommonDialog);
		dialog.setDataAndHandler(inquiryOrder, mHandler);
		dialog.show();
	}

	/**
	 * Sizes the list to fit all items so it shows fully inside the scroll view. measure(0, 0)
	 * passes UNSPECIFIED specs, so each item reports its natural height. Example: three items of
	 * 100px with a 2px divider give 300 + 2 × 2 = 304.
	 */
	private void setProductListHeight() {
		ProductDetailAdapter adapter = (ProductDetailAdapter) productDetailAndGraphPaperLv.getAdapter();
		if (adapter != null) {
			// 计算所有ListView的Item的总高度
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// 获得ListView的每一个Item
				View listItem = adapter.getView(i, null, productDetailAndGraphPaperLv);
				// 获取Item的高度
				listItem.measure(0, 0);
				// 将所有Item的高度相加，得到总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			// 获取ListView的布局属性
			ViewGroup.LayoutParams params = productDetailAndGraphPaperLv.getLayoutParams();
			// 重新设置ListView的高度。
			params.height = totalHeight + (productDetailAndGraphPaperLv.getDividerHeight() * (adapter.getCount() - 1));
			productDetailAndGraphPaperLv.setLayoutParams(params);
		}
	}


	/**
	 * A pull starts only when refreshScrollView is scrolled to the top. The refresh reuses
	 * loadData, and InquiryOrderTask.jobDone ends the header animation.
	 */
	private void refreshDetailView() {
		freshLayout.setLastUpdateTimeRelateObject(this);
		freshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, refreshScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData(inquiryOrder);
			}
		});
	}

	/**
	 * Cancels the pending quotation request and unregisters the receiver before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (quotationTask != null) {
			quotationTask.cancel();
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Leaving through this back action always returns RESULT_OK with an empty intent.
	 */
	@Override
	public void onBack(View v) {

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * One class serves the detail fetch, follow and unfollow; type, fixed at construction, picks
	 * the biz call in doJob and the branch in jobDone.
	 */
	class InquiryOrderTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
		private InquiryOrderBiz biz;
		private int type;

		public InquiryOrderTask(int type) {
			this.type = type;
		}

		@Override
		protected void jobPre() {
			// biz is created per task in jobPre, so doCancel cancels this task's request only.
			biz = new InquiryOrderBiz(InquiryOrderDetailActivity.this);
			if(isFirstLoad&&type ==CODE_GET_INQUIRY_DETAIL){
				showCustomLoading();
				isFirstLoad=false;
			}

		}

		@Override
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
			// A type other than the three handled here leaves the result null.
			ResultEntityV2<InquiryOrder> respInquiryOrder = null;
			switch (type) {
			case CODE_GET_INQUIRY_DETAIL:
				respInquiryOrder = biz.getDetail(entity);
				break;
			case CODE_ATTEND_INQUIRY_DETAIL:
				respInquiryOrder = biz.attendInquiryOrder(entity);
				break;
			case CODE_CANCEL_ATTEND_INQUIRY_DETAIL:
				respInquiryOrder = biz.cancelAttendInquiryOrder(entity);
				break;
			default:
				break;
			}
			return respInquiryOrder;
		}

		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			// Only the supplier and logged-out paths hide the loading overlay here. Buyer paths
			// hide it in the status switch below or on an error response, and status 2 leaves it up until
			// QuotationTask.jobDone hides it after the quotation list arrives.
			if (curLoginAccount == null || curLoginAccount.roleType == 1) {
				hideCustomLoading();
			}
			// The pull-to-refresh header is released for every detail fetch, whether it succeeded
			// or failed.
			if(type==CODE_GET_INQUIRY_DETAIL){
				freshLayout.refreshComplete();
			}
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				switch (type) {
				case CODE_GET_INQUIRY_DETAIL:
					// From here on the server copy is the shared state that the UI, the dialogs
					// and later reloads read.
					inquiryOrder = result.data;
					products = inquiryOrder.productDetails;
					productAdapter.setData( products);
					setProductListHeight();

					if (curLoginAccount == null || curLoginAccount.roleType == 1) {
						refreshSupplierUI(inquiryOrder);
					} else {

						switch (inquiryOrder.status) {
						// Status 2 needs the quotation list first. The overlay stays up, and
						// QuotationTask.jobDone hides it and builds the buyer UI.
						case 2:
							Quotation qo = new Quotation();
							qo.inquiryOrderNo = inquiryOrder.inquiryOrderNo;
							quotationTask = new QuotationTask(CODE_GET_QUOTATION_DETAIL);
							quotationTask.execute(qo);
							break;
						case 3:
							hideCustomLoading();
							// Status 3 shows only bidQuotation as a one-element array, so the
							// buyer section counts one entry even if bidQuotation is null.
							Quotation[] quos={inquiryOrder.bidQuotation};
							quoteAdapter.setData(quos,nochat);
							refreshBuyerUI(inquiryOrder,quos);
							break;
						default:
							hideCustomLoading();
							// Reuses whatever quotations an earlier status-2 fetch stored; if none
							// ever succeeded, this is null and the buyer section stays hidden.
							refreshBuyerUI(inquiryOrder, quotations);
						}
					}
					break;
				case CODE_ATTEND_INQUIRY_DETAIL:
					// The reload goes through mHandler, which re-fetches and so updates the follow
					// label from the server.
					showToast(R.string.io_concern_success);
					mHandler.sendEmptyMessage(CODE_REFRESH_INQUIRY_DETAIL);
					break;
				case CODE_CANCEL_ATTEND_INQUIRY_DETAIL:
					showToast(R.string.io_cancel_concern_success);
					mHandler.sendEmptyMessage(CODE_REFRESH_INQUIRY_DETAIL);
					break;
				}
			} else {
				// Every failure hides the overlay and shows the server message. rcode 5 or 7
				// additionally triggers a fresh detail fetch.
				hideCustomLoading();
				showErrorMsg(result.rcode, result.resultMsg);
				if (result.rcode==5||result.rcode==7) {
					mHandler.sendEmptyMessage(CODE_REFRESH_INQUIRY_DETAIL);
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
	}

	/**
	 * Handles the analysis fetch and the quotation-list fetch for the current order, keyed by a
	 * Quotation that carries inquiryOrderNo.
	 */
	class QuotationTask extends UIConsumingTaskV2<Quotation, ResultEntityV2<Quotation>> {

		private InquiryOrderBiz biz;
		private int type;

		public QuotationTask(int type) {
			this.type = type;
		}

		@Override
		protected void jobPre() {
			biz = new InquiryOrderBiz(InquiryOrderDetailActivity.this);
		}

		@Override
		protected ResultEntityV2<Quotation> doJob(Quotation entity) {
			ResultEntityV2<Quotation> respQuotation = null;
			switch (type) {
			case CODE_GET_ANALYSIS_DETAIL:
				respQuotation = biz.getAnalysis(entity);
				break;
			case CODE_GET_QUOTATION_DETAIL:
				respQuotation = biz.getQuotationDetailList(entity);
				break;
			default:
				break;
			}
			return respQuotation;
		}

		@Override
		protected void jobDone(ResultEntityV2<Quotation> result) {
			// Always hides the overlay, which ends the one InquiryOrderTask left up for buyer
			// status 2.
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				switch (type) {
				case CODE_GET_ANALYSIS_DETAIL:
					String budgetPriceStr;
					String averagePriceStr;
					String yourPriceStr;
					LogUtil.i(TAG, "获取成交分析详情成功");
					// Fills the same three price labels as refreshSupplierUI, then opens the
					// analysis panel directly rather than through analysisClick, so the product
					// panel is not collapsed here.
					quotationAnaylysis = result.data;
					if (quotationAnaylysis.budgetPrice == null) {
						budgetPriceStr = getString(R.string.io_no_price);
					} else {
						budgetPriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.budgetPrice))).append(getString(R.string.yuan)).toString();
					}
					if (quotationAnaylysis.averagePrice == null) {
						averagePriceStr = getString(R.string.io_no_price);
					} else {
						averagePriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.averagePrice))).append(getString(R.string.yuan)).toString();
					}
					if (quotationAnaylysis.totalQuotePrice == null) {
						yourPriceStr = getString(R.string.io_no_price);
					} else {
						yourPriceStr = new StringBuilder().append(DecimalParser.getMoney(String.valueOf(quotationAnaylysis.totalQuotePrice))).append(getString(R.string.yuan)).toString();
					}
					budgetPriceTv.setText(getString(R.string.io_budget_price, budgetPriceStr));
					averagePriceTv.setText(getString(R.string.io_average_price, averagePriceStr));
					yourPriceTv.setText(getString(R.string.io_your_price, yourPriceStr));
					isShowDealAnalysisDetail = true;
					showDealAnalysisDetailView(isShowDealAnalysisDetail);
					break;
				case CODE_GET_QUOTATION_DETAIL:
					LogUtil.i(TAG, "获取供方报价列表成功");
					// The list comes from dataList, not data. It is stored before refreshBuyerUI
					// so that later reloads and CloseOrCalibrateDialog see it.
					quotations = result.dataList;
					quoteAdapter.setData(quotations,nochat);
					refreshBuyerUI(inquiryOrder, quotations);
					break;
				}
			} else {
				// On a failed quotation fetch the buyer UI is still built with the previous
				// quotations, so the detail table and status are shown anyway.
				if (type == CODE_GET_QUOTATION_DETAIL) {
					refreshBuyerUI(inquiryOrder, quotations);
				}
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Quotation entity) {
		}

		@Override
		protected void doCancel() {
			// Cancels this task's own InquiryOrderBiz request, created in jobPre.
			biz.cancel();
		}
	}
}
