/*
 * Second step of a cash withdrawal: collects the pay password and an SMS code, then submits the
 * withdrawal for the amount passed from the first step. getPayCode shows a bank dialog when the
 * cached account's bankaudit is 0; otherwise BankPayPswTask requests a code and starts a 60-second
 * SMSCodeTimer, which updates the code button through mCodeHandler. drawDeposit sends the token,
 * amount, lowercase MD5 of the password, cached bank details and the code through
 * ApplyWithDrawTask. Success stops the timer and moves on to DrawDepositThirdActivity; onDestroy
 * tears down the timer and the handler.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.BankAccount;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.BankCommitDialog;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.SMSCodeTimer;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.encryption.MD5;

import java.util.Locale;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 现金提款
 */
public class DrawDepositSecondActivity extends DGBaseActivity<Fund> {

    @ViewInject(id = R.id.tv_payPhone)
    private TextView payPhoneTv;

    @ViewInject(id = R.id.et_input_apply_cash_pwd)
    private EditText pwdEt;

    @ViewInject(id = R.id.et_paycode)
    private EditText payCodeEd;

    @ViewInject(click = "getPayCode", id = R.id.tv_get_pay_code)
    private TextView getPayCode;

    @ViewInject(click = "deleteOldPwd", id = R.id.iv_apply_cash_comfirm_pwd)
    private ImageView deleteIv;

    @ViewInject(click = "drawDeposit", id = R.id.bt_apply_cash_comfirm_pwd)
    private Button drawDepositBtn;

    @ViewInject(id = R.id.tb_show_apply_cash_pwd)
    private ToggleButton showPwdTbn;

    /**
     * Latest code-request task, replaced each time a code is requested.
     */
    private BankPayPswTask payPswTask;

    /**
     * Login info read once in onCreate; its token, mobile phone and bankaudit drive the code
     * request.
     */
    private Account account;
    /**
     * Amount text from the first step, kept as text until drawDeposit parses it.
     */
    private String trandfund;
    private SMSCodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addBunkActivity(this);
        setContentLayout(R.layout.dg_mine_draw_deposit_second_activity);
        setTitleView(R.string.apply_withdraw_deposit, null, null);
        rightIv.setVisibility(View.GONE);

        trandfund = getIntent().getStringExtra(DrawDepositFirstActivity.TRANSFUND);
        account = PridanorCache.getLoginInfo(DrawDepositSecondActivity.this);
        // A 60-second countdown ticking once a second that posts to mCodeHandler; the handler is a
        // field initializer, so it already exists when this line runs.
        codeTimer = new SMSCodeTimer(60 * 1000, 1 * 1000, mCodeHandler);
        // Shows a fixed prefix followed by the account's mobile phone.
        payPhoneTv.setText("\u63a5\u6536\u624b\u673a\u4e3a\uff1a" + account.mobilePhone);

        pwdEt.addTextChangedListener(new OldPwdEditChangedListener());
        showPwdTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // 显示为文本
                    pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);

                } else {
                    pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                pwdEt.setSelection(pwdEt.getText().toString().length());
            }
        });
    }

    /**
     * Shows the clear icon on every text change, even when the text becomes empty.
     */
    class OldPwdEditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            deleteIv.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    public void deleteOldPwd(View v) {
        // Clearing the text fires onTextChanged, which shows the icon, so hiding it has to come
        // after this line.
        pwdEt.setText("");
        deleteIv.setVisibility(View.GONE);
    }

    public void getPayCode(View v) {
        // A bankaudit of 0 opens the bank dialog and sends no code request.
        if (account.bankaudit == 0) {
            BankCommitDialog bankCommitDialog = new BankCommitDialog(DrawDepositSecondActivity.this,
                    R.style.CommonDialog);
            bankCommitDialog.show();
        } else {
            payPswTask = new BankPayPswTask();
            Fund fund = new Fund();
            // Fixed transaction type sent with the code request.
            fund.tranType = "TRAWDC";
            fund.loginToken = account.loginToken;
            payPswTask.execute(fund);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mCodeHandler = new Handler() {

        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Messages with what equal to 1001 carry the countdown text and keep the button
            // disabled; END_RUNNING enables it again with its final text. Any other message code
            // is ignored.
            if (msg.what == 1001) {
                getPayCode.setText(msg.obj.toString());
                getPayCode.setEnabled(false);

            } else if (msg.what == SMSCodeTimer.END_RUNNING) {
                getPayCode.setEnabled(true);
                getPayCode.setText(msg.obj.toString());
            }
        }
    };
    
    /**
     * The countdown starts in jobPre, before the request is sent, and only a non-success rcode
     * produces output, as an error message.
     */
    private class BankPayPswTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {
        FundBiz biz;

        @Override
        protected void jobPre() {
            codeTimer.start();
            // Each code request creates a new task, so this lazy creation runs once per task.
            if (biz == null) {
                biz = new FundBiz(DrawDepositSecondActivity.this);
            }
        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.bankPayCode(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            if (result.rcode != AppConstants.RCODE_SUCCESS) {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Fund entity) {
        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }

    }

    /**
     * The password is checked first and the SMS code second, so with both empty only the password
     * toast appears. The password itself is never sent, only its MD5 in lower case.
     */
    public void drawDeposit(View v) {
        String pwdString = pwdEt.getText().toString();
        String payCode = payCodeEd.getText().toString();
        if (pwdString.isEmpty()) {
            showToast(R.string.register_input_password);
        } else if (TextUtils.isEmpty(payCode)) {
            showToast(R.string.order_please_input_payment_smscode);
        } else {

            entity = new Fund();
            entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
            // The amount text from the first step is parsed here, at submit time.
            entity.transFund = Double.parseDouble(trandfund);
            entity.dgPayPassword = MD5.getMD5Str(pwdEt.getText().toString()).toLowerCase(Locale.getDefault());
            entity.bankAccount = new BankAccount();
            // Bank name and number come from the cached account info, the same values the first
            // step displayed.
            entity.bankAccount.bankName = PridanorCache.getAccountInfo(this).bankAccount.bankName;
            entity.bankAccount.bankNo = PridanorCache.getAccountInfo(this).bankAccount.bankNo;
            entity.validateCode = payCode;

            uiTaskV2 = new ApplyWithDrawTask();
            uiTaskV2.execute(entity);
        }
    }

    class ApplyWithDrawTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {

        FundBiz biz = new FundBiz(DrawDepositSecondActivity.this);

        @Override
        protected void jobPre() {
            showCustomLoading();

        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.applyWithdraw(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            hideCustomLoading();
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                // On success the countdown stops, the third step opens and this screen finishes;
                // the first step stays open until the third one closes it.
                codeTimer.cancel();
                showToast(R.string.draw_success);
                Intent intent = new Intent(DrawDepositSecondActivity.this, DrawDepositThirdActivity.class);
                startActivity(intent);
                DrawDepositSecondActivity.this.finish();

            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Fund entity) {
        }

        @Override
        protected void doCancel() {

        }
    }
    
    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping pending handler messages keeps countdown ticks from
        // reaching this activity's views after it is destroyed.
        codeTimer.cancel();
        mCodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBack(View v) {
        finish();
    }

}
