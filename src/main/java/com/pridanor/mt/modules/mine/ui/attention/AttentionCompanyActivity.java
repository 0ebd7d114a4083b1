/*
 * Shows the logged-in user's followed companies in a pull-to-refresh list and opens a company's
 * web page when a row is tapped. onCreate wires the adapter and listeners, then calls
 * getAttentCompany, which builds a request carrying the cached login token and runs
 * GetAttentCompanyTask. The task's jobDone switches between the list and an empty/error panel,
 * hands the array to the adapter and ends the refresh animation. Pull-to-refresh sets isByHanding
 * so the loading dialog is skipped for that load. The companies field is written by jobDone and
 * read by the item click listener, so taps index into the result of the last successful load.
 */
package com.pridanor.mt.modules.mine.ui.attention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.account.ui.VisitorCompanyAdapter;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 我的关注——公司
 */
public class AttentionCompanyActivity extends DGBaseActivity<Company> {

    private static final String TAG = AttentionCompanyActivity.class.getSimpleName();

    @ViewInject(id = R.id.lv_my_attention_company)
    private RefreshListView companyLv;
    @ViewInject(id = R.id.ll_attention_company_order_empty)
    private LinearLayout attentionLl;
    @ViewInject(id = R.id.iv_attention_company_empty)
    private ImageView noDataIv;
    /**
     * Row binding is done by VisitorCompanyAdapter, not by AttentionCompanyAdapter in this
     * package.
     */
    private VisitorCompanyAdapter companyAdapter;
    private MineBiz biz = new MineBiz();
    /**
     * True only while a pull-to-refresh drives the load, so jobPre skips the loading dialog;
     * jobDone resets it after every result.
     */
    private boolean isByHanding = false;
    /**
     * Guards the cache write in jobDone so it happens once per activity instance, on the first
     * successful load.
     */
    private boolean isFromAttention = false;
    /**
     * Last successful result array; the item click listener indexes into it.
     */
    private Company[] companies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_attention_company_activity);
        setTitleView(R.string.my_attention_company, null, null);
        companyAdapter = new VisitorCompanyAdapter(this);
        companyLv.setAdapter(companyAdapter);
        companyLv.setOnItemClickListener(new MyItemClickListener());
        companyLv.setOnRefreshListener(new MyOnRefreshListener());
        // Initial load; later loads come from pull-to-refresh or a tap on the error panel.
        getAttentCompany();
    }

    /**
     * 获取关注的公司列表
     */
    public void getAttentCompany() {
        // entity and uiTaskV2 are inherited from DGBaseActivity, and each call replaces both with
        // a fresh request and task.
        entity = new Company();
        entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        uiTaskV2 = new GetAttentCompanyTask();
        uiTaskV2.execute(entity);
    }

    /**
     * 获取关注公司列表的任务
     */
    class GetAttentCompanyTask extends UIConsumingTaskV2<Company, ResultEntityV2<Company>> {
        @Override
        protected void jobPre() {
            if (!isByHanding) {
                showCustomLoading();
            }
        }

        @Override
        protected ResultEntityV2<Company> doJob(Company entity) {
            return biz.getAttentCompany(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Company> result) {
            // Called on every result, whether or not jobPre showed the dialog.
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取关注公司列表成功！");
                companies = result.dataList;
                // An empty array shows the panel with the no-data image instead of the list; a
                // non-empty one hides the panel.
                if (companies.length < 1) {
                    attentionLl.setVisibility(View.VISIBLE);
                    noDataIv.setBackgroundResource(R.drawable.ic_no_data);
                    companyLv.setVisibility(View.GONE);
                } else {
                    attentionLl.setVisibility(View.GONE);
                    companyLv.setVisibility(View.VISIBLE);
                }
                if (!isFromAttention) {
                    isFromAttention = true;
                    PridanorCache.saveIsFromAttentionValue(AttentionCompanyActivity.this, isFromAttention);
                }
                // The adapter gets the array even when it is empty, so rows from an earlier load
                // are replaced.
                companyAdapter.setData(companies);
                // Ends the pull-to-refresh animation for both manual and initial loads.
                companyLv.onRefreshComplete();
                isByHanding = false;
            } else {
                attentionLl.setVisibility(View.VISIBLE);
                companyLv.setVisibility(View.GONE);
                noDataIv.setBackgroundResource(R.drawable.ic_net_error);
                companyLv.onRefreshComplete();
                isByHanding = false;
                // On failure the panel becomes a retry button; each failure installs a new
                // listener that replaces the previous one.
                attentionLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAttentCompany();
                    }
                });
            }
        }

        @Override
        protected void updateProgress(Company entity) {
        }

        @Override
        protected void doCancel() {
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * 处理item点击事件
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is offset by one for the list's header
            String companyLinkUrl = "http://203.0.113.47:80/pridanor/supplier/info?belong="
                    + companies[position - 1].companyId;
            Intent intent = new Intent(AttentionCompanyActivity.this, CommonWebviewActivity.class);
            // These extra keys and values are passed unchanged for CommonWebviewActivity to read.
            intent.putExtra("isLogin", "yes");
            intent.putExtra("CommonWebview.link.url", companyLinkUrl);
            intent.putExtra("commonwebview.webview.type", 1001);
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新监听
     */
    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Set before the load starts so jobPre sees it and skips the loading dialog.
            isByHanding = true;
            // Empties the visible list while the new request is in flight.
            companyAdapter.clearData();
            getAttentCompany();
        }
    }
}
