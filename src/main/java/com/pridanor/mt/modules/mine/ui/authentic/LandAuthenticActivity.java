/*
 * Shows and submits the company's field verification. onCreate reads a boolean and a
 * CompanyContact from the intent extras and picks a display state from the contact's status. For
 * approved or under-review records, initData fills the form and setEdtState locks it. unAuthentic
 * handles a null, unknown or rejected status: it pre-fills the company name and shows the submit
 * button. The button runs fieldVerification, which validates the four inputs, builds a request
 * with the cached login token and runs FieldVerificationTask. On a success code, the form is
 * locked and the label shows the under-review state.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.ui.RegisterThirdActivity;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.mt.modules.mine.ui.MineFragment;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @name LandAuthenticActivity
 * @describe 地面认证页面
 */
public class LandAuthenticActivity extends DGBaseActivity<CompanyContact> {
    private static final String TAG = LandAuthenticActivity.class
            .getSimpleName();

    /**
     * 父层布局
     */
    @ViewInject(id = R.id.ll_land_authentic_page)
    private LinearLayout parentLl;

    /**
     * 提交按钮
     */
    @ViewInject(id = R.id.bt_land_submit_audit, click = "fieldVerification")
    private Button submitBtn;

    /**
     * 地面验证状态
     */
    @ViewInject(id = R.id.tv_land_state)
    private TextView landStateTv;

    /**
     * 公司名称
     */
    @ViewInject(id = R.id.et_company_name)
    private EditText companyNameEt;

    /**
     * 联系人姓名
     */
    @ViewInject(id = R.id.et_land_contact)
    private EditText contacterEt;

    /**
     * 联系人手机
     */
    @ViewInject(id = R.id.et_land_mobile_phone)
    private EditText mobilePhoneEt;

    /**
     * 邮箱
     */
    @ViewInject(id = R.id.et_land_email)
    private EditText emailEt;

    /**
     * 地面认证信息
     */
    private CompanyContact companyContact;

    /**
     * Chooses which static company name unAuthentic copies into the form: MineFragment's when
     * true, RegisterThirdActivity's when false. Bundle.getBoolean gives false when the key is
     * absent.
     */
    private boolean isFromAuthentic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_land_authentic_activity);
        setTitleView(R.string.field_certification, null, null);
        rightIv.setVisibility(View.GONE);
        // 取出是从认证页面点击的还是公司信息过来的

        isFromAuthentic = getIntent().getExtras().getBoolean(
                "isFromAuthentic");
        // The intent must carry extras, because both reads call getExtras() directly. A missing
        // contact entry yields null, which leads to the unverified display.
        companyContact = (CompanyContact) getIntent().getExtras().get(
                "getLandVerification");
        if (companyContact == null) {
            unAuthentic();
        } else {
            // A null status is treated like a missing contact. Testing it first keeps the equals
            // calls below from running on null.
            if (companyContact.status == null) {
                unAuthentic();
            } else if (companyContact.status
                    .equals(Verification.VerificateStatus.STATUS_YES)) {// 已认证
                // Approved: fill the fields and lock them. setEdtState also hides the submit
                // button.
                landStateTv.setBackgroundResource(R.color.green);
                landStateTv.setText(R.string.authenticated);
                initData();
                setEdtState();
            } else if (companyContact.status
                    .equals(Verification.VerificateStatus.STATUS_ING)) {// 审核中
                // Under review: the same locked form as approved, with the review-state label and
                // colour.
                landStateTv.setBackgroundResource(R.color.c_ff773d);
                landStateTv.setText(R.string.authenticating);
                submitBtn.setVisibility(View.GONE);
                initData();
                setEdtState();
            } else if (companyContact.status
                    .equals(Verification.VerificateStatus.STATUS_BACK)) {// 驳回
                // Rejected: the previous answers are filled in but the fields stay editable.
                // unAuthentic then sets the unverified label and shows the button so the user can
                // resubmit, and it may replace the company name.
                initData();
                unAuthentic();
            } else {
                unAuthentic();
            }
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Requires companyContact to be non-null, which holds for every call in onCreate. The
        // company name comes from MineFragment's static field, not from the contact, and each null
        // value is replaced by an empty string.
        companyNameEt
                .setText(null == MineFragment.companyName ? "" : MineFragment.companyName);
        contacterEt
                .setText(null == companyContact.contacter ? ""
                        : companyContact.contacter);
        mobilePhoneEt
                .setText(null == companyContact.contactPhone ? ""
                        : companyContact.contactPhone);
        emailEt.setText(null == companyContact.email ? "" : companyContact.email);
    }

    /**
     * 地面手动验证
     * 
     * @param v
     */
    public void fieldVerification(View v) {
        // Checks run in order and stop at the first failure. First, all four fields must be
        // non-empty. Then the phone must match at least one of three FormatUtil formats, so it is
        // rejected only when all three fail. Finally, the email format is checked.
        if (!checkContent()) { // 检测四项是否填完
            showToast(R.string.please_input_all);
        } else if (!FormatUtil.isMobileNum(getEtMsg(mobilePhoneEt))
                && !FormatUtil.isStatic(getEtMsg(mobilePhoneEt))
                && !FormatUtil.isNewStatic(getEtMsg(mobilePhoneEt))) {// 检测手机号码是否格式错误
            showToast(R.string.type_error_contact_phone);
        } else if (!FormatUtil.isEmail(getEtMsg(emailEt))) { // 检测邮箱是否错误
            showToast(R.string.type_error_email);
        } else {
            // The request is built in the inherited entity field from the current input text. The
            // company name goes into a nested Company object rather than onto the contact itself.
            entity = new CompanyContact();
            // A cached login is required, since the result of getLoginInfo is dereferenced
            // directly.
            entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
            LogUtil.i(TAG, contacterEt.getText().toString());
            entity.contacter = getEtMsg(contacterEt);
            entity.contactPhone = getEtMsg(mobilePhoneEt);
            entity.email = getEtMsg(emailEt);
            entity.company = new Company();
            entity.company.companyName = getEtMsg(companyNameEt);

            uiTaskV2 = new FieldVerificationTask();
            uiTaskV2.execute(entity);
        }
    }

    /**
     * 获取输入框内容 get EditText message
     * 
     * @param et
     * @return String
     */
    private String getEtMsg(EditText et) {

        return et.getText().toString();
    }

    /**
     * 如果内容都检测OK，此认证不可再修改
     */
    private void setEdtState() {
        // Disables all four inputs and hides the button. It runs for the approved and under-review
        // states and after a successful submission.
        companyNameEt.setEnabled(false);
        contacterEt.setEnabled(false);
        mobilePhoneEt.setEnabled(false);
        emailEt.setEnabled(false);

        submitBtn.setVisibility(View.GONE);
    }

    /**
     * 检测页面输入是否符合要求
     */
    private Boolean checkContent() {

        // The chained conditionals return false at the first empty field, checked in the order
        // company name, contact, phone, email. Only four non-empty fields give true.
        // Whitespace-only text counts as filled, because isEmpty does not trim.
        return (getEtMsg(companyNameEt).isEmpty()) ? false :
                (getEtMsg(contacterEt).isEmpty()) ? false : (getEtMsg(
                        mobilePhoneEt).isEmpty()) ? false : (getEtMsg(emailEt)
                        .isEmpty()) ? false : true;
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * 第一次未认证
     */
    private void unAuthentic() {

        // Only a non-null static name overwrites the field. So a name set by initData for a
        // rejected record stays when the chosen source is null.
        if (isFromAuthentic) {
            if (MineFragment.companyName != null) {
                companyNameEt.setText(MineFragment.companyName);
            }
        } else {
            if (RegisterThirdActivity.companyName != null) {
                companyNameEt.setText(RegisterThirdActivity.companyName);
            }
        }
        landStateTv.setBackgroundResource(R.color.c_ef5f45);
        landStateTv.setText(R.string.unauthentication);

        submitBtn.setVisibility(View.VISIBLE);
    }

    /**
     * @name FieldVerificationTask
     * @describe 地面认证业务请求
     */
    class FieldVerificationTask extends
            UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {
        /**
         * Each task creates its own biz instance, so doCancel cancels only this task's request.
         */
        AuthenticBiz biz = new AuthenticBiz();

        @Override
        protected void jobPre() {
            // Pairs with hideCustomLoading at the start of jobDone, which runs for success and
            // failure alike.
            showCustomLoading();
        }

        @Override
        protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
            return biz.verifyField(entity);
        }

        @Override
        protected void updateProgress(CompanyContact entity) {
        }

        @Override
        protected void jobDone(ResultEntityV2<CompanyContact> result) {
            hideCustomLoading();
            // On success, the page switches to the under-review display locally, matching what
            // onCreate shows for STATUS_ING, without reloading the record. Any other rcode goes to
            // showErrorMsg and the form stays editable.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                setEdtState();
                landStateTv.setBackgroundResource(R.color.c_ff773d);
                landStateTv.setText(R.string.authenticating);
                showToast(R.string.hand_success);
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void doCancel() {
            // Forwards cancellation to the same biz object that doJob calls.
            biz.cancel();
        }
    }
}
