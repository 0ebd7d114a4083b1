/*
 * Shows the status of up to three verifications: real-name, qualification (capital) and field
 * (land). All rows start hidden, and each onResume starts a chain: the real-name task runs first,
 * and on success a role type 1 user continues with the qualification task and then the field task,
 * which finally reveals all three rows. Other roles stop after the first task and see only the
 * real-name row. The loading dialog is shown by the first task and hidden by whichever step ends
 * the chain. Each task stores its result in a field, and onClick passes that field as an extra to
 * the matching detail screen.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.CompanyBusLicense;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.entity.CompanyCreditArchive;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 认证页
 */
public class AuthenticActivity extends DGBaseActivity<CompanyCreditArchive> {

    private static final String TAG = AuthenticActivity.class.getSimpleName();

    @ViewInject(click = "onClick", id = R.id.rl_name_authentic)
    private RelativeLayout nameRl;
    @ViewInject(click = "onClick", id = R.id.rl_capital_authentic)
    private RelativeLayout capitalRl;
    @ViewInject(click = "onClick", id = R.id.rl_land_authentic)
    private RelativeLayout landRl;
    @ViewInject(id = R.id.iv_name_authentic)
    private ImageView nameAuthenticIv;
    @ViewInject(id = R.id.tv_name_authentic)
    private TextView nameAuthenticTv;
    @ViewInject(id = R.id.tv_capital_authentic)
    private TextView capitalAuthenticTv;
    @ViewInject(id = R.id.iv_capital_authentic)
    private ImageView capitalAuthenticIv;
    @ViewInject(id = R.id.tv_land_authentic)
    private TextView landAuthenticTv;
    @ViewInject(id = R.id.iv_land_authentic)
    private ImageView landAuthenticIv;

    /**
     * One instance is shared by all three tasks, so any task's doCancel cancels through the same
     * object.
     */
    private AuthenticBiz biz = new AuthenticBiz();
    /**
     * Each result field holds the last successful load and may be null when the server returned no
     * data; onClick forwards it as is.
     */
    private CompanyCreditArchive companyCreditArchive;
    private CompanyBusLicense companyBusLicense;
    private CompanyContact companyContact;
    /**
     * Extra keys shared with the detail screens, which read the values under the same names.
     */
    public static final String IS_FROM_AUTHENTIC = "isFromAuthentic";
    /**
     * Set to true on any row click; only the real-name and field screens receive it.
     */
    public boolean isFromAuthentic = false;
    public static final String CAPITAL_AUTNENTIC_MESSAGE = "getCapVerification";
    public static final String LAND_AUTNENTIC_MESSAGE = "getLandVerification";
    public static final String NAME_AUTNENTIC_MESSAGE = "getRealnameVerification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_authentic_activity);
        setTitleView(R.string.authentic, null, null);
        // Rows stay hidden until the load chain decides which ones this role may see.
        nameRl.setVisibility(View.GONE);
        capitalRl.setVisibility(View.GONE);
        landRl.setVisibility(View.GONE);
    }

    /**
     * 获取实名认证消息
     */
    public void loadRealNameData() {
        // Unlike the next two loaders, this one stores its request and task in the inherited
        // entity and uiTaskV2 fields.
        entity = new CompanyCreditArchive();
        entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        uiTaskV2 = new GetRealnameVerificationTask();
        uiTaskV2.execute(entity);
    }

    /**
     * 获取资质认证消息
     */
    public void loadCapitalData() {
        CompanyBusLicense comBusLicense = new CompanyBusLicense();
        comBusLicense.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        // Reached only from the real-name task's success path for role type 1.
        new GetQualificationVerificationTask().execute(comBusLicense);
    }

    /**
     * 获取实地认证消息
     */
    public void loadLandData() {
        CompanyContact comContact = new CompanyContact();
        comContact.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        // Reached only from the qualification task's success path.
        new GetFieldVerificationTask().execute(comContact);
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        isFromAuthentic = true;
        switch (v.getId()) {
        case R.id.rl_name_authentic:
            intent.setClass(this, NameAuthenticActivity.class);
            intent.putExtra(NAME_AUTNENTIC_MESSAGE, companyCreditArchive);
            intent.putExtra(IS_FROM_AUTHENTIC, isFromAuthentic);
            startActivity(intent);
            break;
        case R.id.rl_capital_authentic:
            intent.setClass(this, CapitalAuthenticActivity.class);
            intent.putExtra(CAPITAL_AUTNENTIC_MESSAGE, companyBusLicense);
            startActivity(intent);
            break;
        case R.id.rl_land_authentic:
            intent.setClass(this, LandAuthenticActivity.class);
            intent.putExtra(LAND_AUTNENTIC_MESSAGE, companyContact);
            intent.putExtra(IS_FROM_AUTHENTIC, isFromAuthentic);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so statuses refresh after returning from a detail screen.
        loadRealNameData();
    }

    /**
     * 获取实名认证数据的业务代理模型
     */
    class GetRealnameVerificationTask extends
            UIConsumingTaskV2<CompanyCreditArchive, ResultEntityV2<CompanyCreditArchive>> {
        @Override
        protected void jobPre() {
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<CompanyCreditArchive> doJob(CompanyCreditArchive entity) {
            return biz.getRealnameVerification(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyCreditArchive> result) {
            // Status mapping used by all three tasks: no data, a null status or STATUS_BACK shows
            // unauthenticated; STATUS_YES shows authenticated; STATUS_ING shows authenticating;
            // STATUS_NO shows unauthenticated. Any other value leaves the row's previous text and
            // icon in place.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取实名认证消息成功");
                companyCreditArchive = result.data;
                if (companyCreditArchive == null) {
                    nameAuthenticTv.setText(R.string.unauthentication);
                    nameAuthenticIv.setBackgroundResource(R.drawable.autnentic_name_no);
                } else {
                    if (companyCreditArchive.status != null
                            && companyCreditArchive.status != Verification.VerificateStatus.STATUS_BACK) {
                        if (companyCreditArchive.status == Verification.VerificateStatus.STATUS_YES) {
                            nameAuthenticTv.setText(R.string.authenticated);
                            nameAuthenticIv.setBackgroundResource(R.drawable.autnentic_name_ed);
                        } else if (companyCreditArchive.status == Verification.VerificateStatus.STATUS_ING) {
                            nameAuthenticTv.setText(R.string.authenticating);
                            nameAuthenticIv.setBackgroundResource(R.drawable.authentic_name_ing);
                        } else if (companyCreditArchive.status == Verification.VerificateStatus.STATUS_NO) {
                            nameAuthenticTv.setText(R.string.unauthentication);
                            nameAuthenticIv.setBackgroundResource(R.drawable.autnentic_name_no);
                        }
                    } else {
                        nameAuthenticTv.setText(R.string.unauthentication);
                        nameAuthenticIv.setBackgroundResource(R.drawable.autnentic_name_no);
                    }
                }
                // role type 1 also loads the capital and land verifications
                if (PridanorCache.getLoginInfo(AuthenticActivity.this).roleType.intValue() == 1) {
                    loadCapitalData();
                } else {
                    hideCustomLoading();
                    nameRl.setVisibility(View.VISIBLE);
                }
            } else {
                // A failure ends the chain here: the dialog closes and this task makes no row
                // visible.
                hideCustomLoading();
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(CompanyCreditArchive entity) {
        }

        @Override
        protected void doCancel() {
            // Cancels through the shared biz object, the same one the other two tasks use.
            biz.cancel();
        }
    }

    /**
     * 获取资质认证数据的业务代理模型
     */
    class GetQualificationVerificationTask extends
            UIConsumingTaskV2<CompanyBusLicense, ResultEntityV2<CompanyBusLicense>> {
        /**
         * Nothing to do here: the dialog is already showing from the real-name task.
         */
        @Override
        protected void jobPre() {
        }

        @Override
        protected ResultEntityV2<CompanyBusLicense> doJob(CompanyBusLicense entity) {
            return biz.getQualificationVerification(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyBusLicense> result) {
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取资质认证消息成功");
                companyBusLicense = result.data;
                if (companyBusLicense == null) {
                    capitalAuthenticTv.setText(R.string.unauthentication);
                    capitalAuthenticIv.setBackgroundResource(R.drawable.autnentic_capital_no);
                } else {
                    if (companyBusLicense.status != null
                            && companyBusLicense.status != Verification.VerificateStatus.STATUS_BACK) {
                        if (companyBusLicense.status == Verification.VerificateStatus.STATUS_YES) {
                            capitalAuthenticTv.setText(R.string.authenticated);
                            capitalAuthenticIv.setBackgroundResource(R.drawable.autnentic_capital_ed);
                        } else if (companyBusLicense.status == Verification.VerificateStatus.STATUS_ING) {
                            capitalAuthenticTv.setText(R.string.authenticating);
                            capitalAuthenticIv.setBackgroundResource(R.drawable.autnentic_capital_ing);
                        } else if (companyBusLicense.status == Verification.VerificateStatus.STATUS_NO) {
                            capitalAuthenticTv.setText(R.string.unauthentication);
                            capitalAuthenticIv.setBackgroundResource(R.drawable.autnentic_capital_no);
                        }
                    } else {
                        capitalAuthenticTv.setText(R.string.unauthentication);
                        capitalAuthenticIv.setBackgroundResource(R.drawable.autnentic_capital_no);
                    }
                }
                // The chain continues only on success; on failure the field task never runs and
                // this task reveals no rows.
                loadLandData();
            } else {
                hideCustomLoading();
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(CompanyBusLicense entity) {
        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }

    /**
     * 获取实地认证数据的业务代理模型
     */
    class GetFieldVerificationTask extends
            UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {
        @Override
        protected void jobPre() {
        }

        @Override
        protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
            return biz.getFieldVerification(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyContact> result) {
            // This is the last step of the chain, so the dialog is hidden before either branch
            // runs.
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取实地认证消息成功");
                companyContact = result.data;
                if (companyContact == null) {
                    landAuthenticTv.setText(R.string.unauthentication);
                    landAuthenticIv.setBackgroundResource(R.drawable.autnentic_land_no);
                } else {
                    if (companyContact.status != null
                            && companyContact.status != Verification.VerificateStatus.STATUS_BACK) {
                        if (companyContact.status == Verification.VerificateStatus.STATUS_YES) {
                            landAuthenticTv.setText(R.string.authenticated);
                            landAuthenticIv.setBackgroundResource(R.drawable.autnentic_land_ed);
                        } else if (companyContact.status == Verification.VerificateStatus.STATUS_ING) {
                            landAuthenticTv.setText(R.string.authenticating);
                            landAuthenticIv.setBackgroundResource(R.drawable.autnentic_land_ing);
                        } else if (result.data.status == Verification.VerificateStatus.STATUS_NO) {
                            landAuthenticTv.setText(R.string.unauthentication);
                            landAuthenticIv.setBackgroundResource(R.drawable.autnentic_land_no);
                        }
                    } else {
                        landAuthenticTv.setText(R.string.unauthentication);
                        landAuthenticIv.setBackgroundResource(R.drawable.autnentic_land_no);
                    }
                }
            } else {
                // Unlike the earlier tasks, a failure here still falls through and reveals the
                // rows below.
                showErrorMsg(result.rcode, result.resultMsg);
            }
            // All three rows become visible after this task, whether it succeeded or failed.
            nameRl.setVisibility(View.VISIBLE);
            capitalRl.setVisibility(View.VISIBLE);
            landRl.setVisibility(View.VISIBLE);
        }

        @Override
        protected void updateProgress(CompanyContact entity) {
        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }
}
