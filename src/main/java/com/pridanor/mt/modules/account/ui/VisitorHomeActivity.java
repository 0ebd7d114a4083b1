/*
 * Shows a home screen for visitors, made of an advertisement slider, a header with the
 * registered-supplier count and recommended companies, and a paged list of inquiry orders below
 * it. Each resume checks the network. When connected, it starts four background tasks whose
 * jobDone callbacks fill the views, and a shared counter hides the loading indicator once all four
 * first-load tasks have finished. The inquiry list pages by remembering the first and last order
 * numbers received: pull-to-refresh clears and reloads every section, and load-more asks for the
 * page after the last order. Taps open a web view for advertisements and companies, the order
 * detail screen for orders, and the login screen from the visit button.
 */
package com.pridanor.mt.modules.account.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.httpPool.HttpNetwork;
import com.pridanor.mt.common.component.ptr.loadbigimage.PhoneSizeUtil;
import com.pridanor.mt.common.component.slidershowview.SliderShowView;
import com.pridanor.mt.common.component.slidershowview.SliderViewListener;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.account.biz.CompanyBiz;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.home.ui.DemandAdapter;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游客首页
 */
public class VisitorHomeActivity extends DGBaseActivity<Company> {
    private final static String TAG = VisitorHomeActivity.class.getSimpleName();

    /**
     * Extra key sent to CommonWebviewActivity; both click handlers in this class pass ISLOGIN_NO
     * under it.
     */
    public static final String ISLOGIN = "isLogin";

    public static final String ISLOGIN_NO = "no";

    public static final String ISLOGIN_YES = "yes";

    /**
     * Selects which CompanyBiz call a CompanyTask makes in doJob and which branch of its jobDone
     * handles the result.
     */
    private static final int CODE_GET_RECOMMAND_COMPANY = 0;

    private static final int CODE_GET_COMPANY_NUM = 1;

    /**
     * Number of inquiry orders requested per page.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Stays true until four first-load task results have been counted; while true, each jobDone
     * increments completedTaskNum and GetAdvertisePhotosTask shows the loading indicator.
     */
    private boolean isFirstLoad = true;

    /**
     * When this reaches 4, the loading indicator is hidden and isFirstLoad is cleared, after which
     * no jobDone increments it again.
     */
    private int completedTaskNum = 0;

    /**
     * Set when a page of inquiry orders comes back null or empty, after which load-more only shows
     * a footer message. Reset by onResume and by pull-to-refresh.
     */
    private boolean noMoreDataToLoad = false;

    /**
     * Set just before an inquiry list task starts and cleared in its jobDone; refresh and
     * load-more are ignored while it is true. The company and advertisement tasks never touch it.
     */
    private boolean isLoadingData;

    /**
     * Holds the advertisements in the same order as the image URLs given to the slider, so the
     * slider's page index picks the link to open.
     */
    private List<Drawing> drawingList;

    private InquiryOrderBiz inquiryOrderBiz;

    private InquiryOrder inquiryOrder;

    private CompanyBiz companyBiz;

    /**
     * Order number of the first order received since the last reset; it is assigned only while
     * null, so later pages leave it unchanged.
     */
    private String currentFirstId;

    /**
     * Order number of the last order received, sent as curLastId when the next page is loaded.
     */
    private String currentLastId;

    /**
     * Both company tasks are stored in this one field, so it keeps whichever CompanyTask was
     * started last.
     */
    private CompanyTask companyTask;

    private GetInquiryOrderListTask getInquiryOrderListTask;

    private GetAdvertisePhotosTask getAdvertisePhotosTask;

    /** 广告轮播视图 */
    @ViewInject(id = R.id.flash_view_visitor)
    private SliderShowView showView;

    @ViewInject(id = R.id.ll_visitor_advertisement)
    private LinearLayout advertisementLl;

    @ViewInject(id = R.id.lv_visitor_buy, itemClick = "demandItemClick")
    private RefreshListView demandLv;

    private DemandAdapter demandAdapter;

    private VisitorCompanyAdapter companyAdapter;

    /**
     * Found in the inflated list header inside initView rather than injected, because it lives in
     * the header view, not the content layout.
     */
    private NoScrollListView companyLv;

    @ViewInject(click = "checkNet", id = R.id.rl_visitor_home_network_error)
    private RelativeLayout netErrorRl;

    @ViewInject(id = R.id.iv_visitor_home_empty_advertisement)
    private ImageView mEmptyAdvertisement;

    @ViewInject(id = R.id.ll_visitor_home_network_normal)
    private LinearLayout netNormalLl;

    private LinearLayout companyEmptyLl;

    @ViewInject(id = R.id.ll_visitor_home_empty)
    private LinearLayout emptyLl;

    private TextView companyNumTv;

    @ViewInject(click = "login", id = R.id.bt_visit)
    private Button visitorBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared activity manager.
        ActivityManagerUtil.getInstance().addActivity(this);
        setContentLayout(R.layout.dg_visitor_home_activity);
        setTitleView(R.string.home_title, null, null);
        // The base title bar's right icon and back button are hidden on this screen.
        rightIv.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The header is inflated without a parent. It holds the company list, its empty view and
        // the supplier count, and becomes a header of the demand list so the page scrolls as one
        // list.
        LinearLayout hearderViewLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dg_visitor_home_list_header, null);
        companyLv = (NoScrollListView) hearderViewLayout.findViewById(R.id.lv_visitor_sell);
        companyEmptyLl = (LinearLayout) hearderViewLayout.findViewById(R.id.ll_visitor_home_comapny_empty);
        companyNumTv = (TextView) hearderViewLayout.findViewById(R.id.tv_company_num);
        demandLv.addHeaderView(hearderViewLayout);
        // One request object is reused for every inquiry list page, and its paging fields carry
        // state from one request to the next.
        inquiryOrder = new InquiryOrder();
        companyAdapter = new VisitorCompanyAdapter(this);
        demandAdapter = new DemandAdapter(this);
        companyLv.setAdapter(companyAdapter);
        demandLv.setAdapter(demandAdapter);
        companyLv.setOnItemClickListener(new CompanyItemClick());
        demandLv.setOnRefreshListener(new MyOnRefreshListener());
        demandLv.setOnLoadMoreListener(new MyOnLoadMoreListener());
        inquiryOrderBiz = new InquiryOrderBiz(this);
        companyBiz = new CompanyBiz();
        drawingList = new ArrayList<Drawing>();
    }

    /**
     * 处理广告界面的点击跳转
     */
    private void showAdvertiseInfo() {
        int screenWidth = PhoneSizeUtil.getPhoneWidth(this);
        // 计算广告的高
        int picHeight = screenWidth * 9 / 16;
        // For example, a screen width of 1080 gives 1080 * 9 / 16 = 607 with integer division, a
        // 16:9 area.
        advertisementLl.getLayoutParams().height = picHeight;
        // The listener reads drawingList at click time, so it uses whatever list the advertisement
        // task last stored.
        showView.setOnPageClickListener(new SliderViewListener() {

            @Override
            public void onClick(int index) {
                // Guards clicks made before jobDone has filled the list.
                if (drawingList == null || drawingList.isEmpty()) {
                    return;
                }
                String linkUrl = drawingList.get(index).linkUrl;
                // A link that is empty does nothing; otherwise the web view opens with the URL,
                // the visitor flag and the 1002 type value.
                if (!TextUtils.isEmpty(linkUrl)) {
                    LogUtil.i(TAG, "当前链接地址为：" + linkUrl);
                    Intent intent = new Intent(VisitorHomeActivity.this, CommonWebviewActivity.class);
                    intent.putExtra(ISLOGIN, ISLOGIN_NO);
                    intent.putExtra("CommonWebview.link.url", linkUrl);
                    intent.putExtra("commonwebview.webview.type", 1002);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 判断网络状态
     */
    private void initNetConnected() {
        HttpNetwork httpNetwork = new HttpNetwork(TAG);
        // Connected: the normal layout is shown and all four loads start. The advertisement task
        // goes first, so its jobPre shows the loading indicator on first load.
        if (httpNetwork.isConnected()) {
            netErrorRl.setVisibility(View.GONE);
            netNormalLl.setVisibility(View.VISIBLE);
            showView.setVisibility(View.VISIBLE);
            mEmptyAdvertisement.setVisibility(View.GONE);
            getAdvertisePhotos();
            getCompanyNum();
            getRecommendCompanys(true);
            getInquiryOrderList(true);
        } else {
            // Offline: only the error layout and the advertisement placeholder are shown, and
            // tapping the error layout calls checkNet to try again.
            netErrorRl.setVisibility(View.VISIBLE);
            netNormalLl.setVisibility(View.GONE);
            showView.setVisibility(View.GONE);
            mEmptyAdvertisement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取广告图片
     */
    private void getAdvertisePhotos() {
        Drawing drawing = new Drawing();
        // The request is an empty Drawing.
        getAdvertisePhotosTask = new GetAdvertisePhotosTask(true);
        getAdvertisePhotosTask.execute(new Drawing[] { drawing });
    }

    private void getCompanyNum() {
        Company company = new Company();
        // The count branch of jobDone ignores needClearData, so the true passed here has no
        // effect.
        companyTask = new CompanyTask(CODE_GET_COMPANY_NUM, true);
        companyTask.execute(new Company[] { company });
    }

    private void getRecommendCompanys(boolean needClearData) {
        Company company = new Company();
        // A login token is attached only when a cached account exists; otherwise the request goes
        // without one.
        Account account = PridanorCache.getLoginInfo(this);
        if (account != null) {
            company.loginToken = account.loginToken;
        }
        companyTask = new CompanyTask(CODE_GET_RECOMMAND_COMPANY, needClearData);
        companyTask.execute(new Company[] { company });
    }

    private void getInquiryOrderList(boolean needClearData) {
        inquiryOrder.pageSize = PAGE_SIZE;
        inquiryOrder.status = 1;
        // A refresh starts paging over. With both ids null, the response's first order becomes the
        // new currentFirstId in jobDone.
        if (needClearData) {
            currentFirstId = null;
            inquiryOrder.curFristId = null;
            inquiryOrder.curLastId = null;

        }
        // Set before execute so the refresh and load-more listeners ignore repeated triggers until
        // jobDone clears it.
        isLoadingData = true;
        getInquiryOrderListTask = new GetInquiryOrderListTask(needClearData);
        getInquiryOrderListTask.execute(new InquiryOrder[] { inquiryOrder });
    }

    /**
     * 跳转到登录页面
     * 
     * @param view
     *            void
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Runs one of two company requests chosen by type, and both share the first-load counter with
     * the other tasks.
     */
    class CompanyTask extends UIConsumingTaskV2<Company, ResultEntityV2<Company>> {
        private int type;

        boolean needClearData;

        public CompanyTask(int type, boolean needClearData) {
            this.type = type;
            this.needClearData = needClearData;

        }

        @Override
        protected void jobPre() {
        }

        @Override
        protected ResultEntityV2<Company> doJob(Company entity) {
            ResultEntityV2<Company> respCompany = null;
            // Any type other than the two codes leaves the result null.
            switch (type) {
                case CODE_GET_RECOMMAND_COMPANY:
                    respCompany = companyBiz.getRecommendCompanys(entity);
                    break;
                case CODE_GET_COMPANY_NUM:
                    respCompany = companyBiz.getCompanyNum(entity);
                    break;
                default:
                    break;
            }
            return respCompany;
        }

        @Override
        protected void updateProgress(Company entity) {
        }

        @Override
        protected void doCancel() {
            companyBiz.cancel();
        }

        @Override
        protected void jobDone(ResultEntityV2<Company> resultV2) {
            // Whichever of the four first-load tasks finishes last hides the loading indicator.
            if (isFirstLoad) {
                completedTaskNum++;
                // 4次网络请求全部完成后，取消等待
                if (completedTaskNum == 4) {
                    hideCustomLoading();
                    isFirstLoad = false;
                }
            }
            // An rcode of 0 is handled as success; any other value goes to the error branch.
            if (resultV2.rcode.intValue() == 0) {
                switch (type) {
                    case CODE_GET_RECOMMAND_COMPANY:
                        Company[] companies = resultV2.dataList;
                        companyEmptyLl.setVisibility(View.GONE);
                        // A refresh clears the old rows before setData; without the flag, the new
                        // companies are given to the adapter on top of the existing rows.
                        if (needClearData) {
                            companyAdapter.clearData();
                        }
                        companyAdapter.setData(companies);
                        // The adapter count after setData decides whether the empty view or the
                        // list is shown.
                        if (companyAdapter.getCount() == 0) {
                            companyEmptyLl.setVisibility(View.VISIBLE);
                            companyLv.setVisibility(View.GONE);
                        } else {
                            companyEmptyLl.setVisibility(View.GONE);
                            companyLv.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CODE_GET_COMPANY_NUM:
                        Company company = resultV2.data;
                        // A null totalNum is shown as 0; for example, a totalNum of 12 is
                        // formatted into the string as 12.
                        if (company.totalNum == null) {
                            companyNumTv.setText(getString(R.string.has_registed_supplier, 0));
                        } else {
                            companyNumTv.setText(getString(R.string.has_registed_supplier, company.totalNum));
                        }
                        break;
                    default:
                        break;
                }

            } else {
                LogUtil.e(TAG, resultV2.resultMsg);
                switch (type) {
                    case CODE_GET_RECOMMAND_COMPANY:
                        // On failure the error is shown and the rows already present are kept; the
                        // empty view appears only when the adapter holds nothing.
                        showErrorMsg(resultV2.rcode, resultV2.resultMsg);
                        if (companyAdapter.getCount() == 0) {
                            companyEmptyLl.setVisibility(View.VISIBLE);
                        } else {
                            companyEmptyLl.setVisibility(View.GONE);
                        }
                        break;
                    case CODE_GET_COMPANY_NUM:
                        // A failed count request shows 0.
                        companyNumTv.setText(getString(R.string.has_registed_supplier, 0));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads one page of inquiry orders using the paging fields held in the shared inquiryOrder.
     */
    class GetInquiryOrderListTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
        private boolean needClearData;

        public GetInquiryOrderListTask(boolean needClearData) {
            this.needClearData = needClearData;
        }

        @Override
        protected void jobPre() {
        }

        @Override
        protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
            return inquiryOrderBiz.getInquiryOrderList(entity);
        }

        @Override
        protected void updateProgress(InquiryOrder entity) {
        }

        @Override
        protected void doCancel() {
            inquiryOrderBiz.cancel();
        }

        @Override
        protected void jobDone(ResultEntityV2<InquiryOrder> resultV2) {
            // Both completion calls are made because this one task serves refresh and load-more,
            // so whichever indicator is running is ended.
            isLoadingData = false;
            demandLv.onRefreshComplete();
            demandLv.onLoadMoreComplete();
            if (isFirstLoad) {
                completedTaskNum++;
                // 4次网络请求全部完成后，取消等待
                if (completedTaskNum == 4) {
                    hideCustomLoading();
                    isFirstLoad = false;
                }
            }
            if (resultV2.rcode.intValue() == 0) {
                emptyLl.setVisibility(View.GONE);
                InquiryOrder[] inquiryOrders = resultV2.dataList;
                // A refresh replaces the rows. A load-more, with needClearData false, passes the
                // new page to setData without clearing.
                if (needClearData) {
                    demandAdapter.clearData();
                }
                demandAdapter.setData(inquiryOrders);
                if (demandAdapter.getCount() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                }

                // For example, after a refresh a page of orders A to E sets currentFirstId to A
                // and currentLastId to E, so the next load-more sends E. A following page F to J
                // moves currentLastId to J, and currentFirstId stays A.
                if (inquiryOrders == null || inquiryOrders.length <= 0) {
                    noMoreDataToLoad = true;
                } else {
                    if (currentFirstId == null) {
                        currentFirstId = inquiryOrders[0].inquiryOrderNo;
                    }
                    currentLastId = inquiryOrders[inquiryOrders.length - 1].inquiryOrderNo;
                }

            } else if (resultV2.rcode.intValue() == 7) {
                // 重置分页后重新加载
                currentFirstId = null;
                // This goes through getInquiryOrderList(true), which starts a new task and sets
                // isLoadingData again right after it was cleared above.
                inquiryOrder.curFristId = null;
                inquiryOrder.curLastId = null;
                getInquiryOrderList(true);
            } else {
                LogUtil.e(TAG, resultV2.resultMsg);
                showErrorMsg(resultV2.rcode, resultV2.resultMsg);
                // The empty view appears only when no page has been recorded yet; rows already
                // shown are left in place.
                if (currentFirstId == null && currentLastId == null) {
                    emptyLl.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Fetches the advertisement images, and is the only task that shows the loading indicator.
     */
    class GetAdvertisePhotosTask extends UIConsumingTaskV2<Drawing, ResultEntityV2<Drawing>> {
        boolean needClearData;

        public GetAdvertisePhotosTask(boolean needClearData) {
            this.needClearData = needClearData;
        }

        @Override
        protected void jobPre() {
            // This task is started first in initNetConnected, so the indicator appears before the
            // other first-load tasks begin.
            if (isFirstLoad) {
                showCustomLoading();
            }
        }

        @Override
        protected ResultEntityV2<Drawing> doJob(Drawing entity) {
            return companyBiz.getAdvertisePhotos(entity, false);
        }

        @Override
        protected void updateProgress(Drawing entity) {
        }

        @Override
        protected void doCancel() {
            companyBiz.cancel();
        }

        @Override
        protected void jobDone(ResultEntityV2<Drawing> resultV2) {
            if (isFirstLoad) {
                completedTaskNum++;
                // 4次网络请求全部完成后，取消等待
                if (completedTaskNum == 4) {
                    hideCustomLoading();
                    isFirstLoad = false;
                }
            }
            if (resultV2.rcode.intValue() == 0) {
                // A non-empty list replaces drawingList, and each drawingUrl is passed to the
                // slider in the same order so that click indexes match.
                if (resultV2.dataList != null && resultV2.dataList.length > 0) {
                    showView.setVisibility(View.VISIBLE);
                    mEmptyAdvertisement.setVisibility(View.GONE);
                    if (needClearData && drawingList != null) {
                        drawingList.clear();
                    }
                    drawingList = new ArrayList<Drawing>(Arrays.asList(resultV2.dataList));
                    List<String> drawingUrlList = new ArrayList<String>();
                    for (int i = 0; i < drawingList.size(); i++) {
                        drawingUrlList.add(drawingList.get(i).drawingUrl);
                    }
                    showView.setImageUris(drawingUrlList);
                } else {
                    // An empty list or a failed request hides the slider and shows the placeholder
                    // image.
                    showView.setVisibility(View.GONE);
                    mEmptyAdvertisement.setVisibility(View.VISIBLE);
                }
            } else {
                showView.setVisibility(View.GONE);
                mEmptyAdvertisement.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Click handler for the network error layout: it checks the connection again and reloads every
     * section if the device is now connected.
     */
    public void checkNet(View view) {
        initNetConnected();
    }

    public void demandItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows, the company header included, are ignored.
        if (position < demandLv.getHeaderViewsCount()) {
            return;
        }
        Intent intent = new Intent(this, InquiryOrderDetailActivity.class);
        intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", demandAdapter.getItem(position - 2));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Each resume allows load-more again, sizes the slider, sets its click listener, and then
        // reloads every section when online.
        noMoreDataToLoad = false;
        showAdvertiseInfo();
        initNetConnected();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The outstanding tasks are cancelled before destruction; companyTask refers only to the
        // company task started most recently.
        if (companyTask != null) {
            companyTask.cancel();
        }
        if (getInquiryOrderListTask != null) {
            getInquiryOrderListTask.cancel();
        }
        if (getAdvertisePhotosTask != null) {
            getAdvertisePhotosTask.cancel();
        }
        super.onDestroy();
    }

    class CompanyItemClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Builds the supplier page URL from the tapped company's id and opens it in the web
            // view with the visitor flag and the 1001 type value.
            String companyLinkUrl = "http://203.0.113.10:80/app/supplier/info?belong="
                    + companyAdapter.getItem(position).id;
            LogUtil.d(TAG, companyLinkUrl);
            Intent intent = new Intent(VisitorHomeActivity.this, CommonWebviewActivity.class);
            intent.putExtra("CommonWebview.link.url", companyLinkUrl);
            intent.putExtra(ISLOGIN, ISLOGIN_NO);
            intent.putExtra("commonwebview.webview.type", 1001);
            startActivity(intent);
        }

    }

    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Ignored while an inquiry page is loading. Advertisements are requested again only
            // when none are held, while the count, the companies and the first page of orders are
            // always reloaded with clearing.
            if (!isLoadingData) {
                if (drawingList == null || drawingList.isEmpty()) {
                    getAdvertisePhotos();
                }
                getCompanyNum();
                getRecommendCompanys(true);
                noMoreDataToLoad = false;
                getInquiryOrderList(true);
            }
        }
    }

    private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            if (!isLoadingData) {
                // At the end of the data, no request is made: the footer text changes and the
                // load-more indicator closes after 1000 ms.
                if (noMoreDataToLoad) {
                    demandLv.footerViewTv.setText(R.string.can_not_load_more);
                    demandLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            demandLv.onLoadMoreComplete();
                        }
                    }, 1000);
                } else {
                    demandLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
                    // The next page is requested with curLastId set to the last order number
                    // received and curFristId sent as null.
                    inquiryOrder.curLastId = currentLastId;
                    inquiryOrder.curFristId = null;
                    getInquiryOrderList(false);
                }
            }
        }
    }

}
