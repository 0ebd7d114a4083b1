/*
 * Collects the payment password and, unless a penalty applies, an SMS code, then runs one of two
 * payment requests. setData must run first: it stores the contract, handler, payment type and
 * penalty flag, and creates the 60-second countdown. Tapping the get-code link runs
 * BankPayPswTask, which starts the countdown. The countdown's ticks reach mCodeHandler, which
 * shows the remaining time and disables the link. Confirm checks the input, hashes the password
 * and dismisses the dialog. It then sends a Fund through PayBalancePaymentTask for the platform
 * fee, or the contract through BuyerPayAmountTask for goods or guarantee payments. Both payment
 * tasks signal the caller's Handler with 2001, 2002 and 2000, and stop the countdown on success.
 */
package com.pridanor.mt.modules.order.ui.buyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Contract;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.ui.BankCommitDialog;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.SMSCodeTimer;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.encryption.MD5;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.Locale;
import com.pridanor.ua.common.constants.AppConstants;

public class ConfirmPaymentPwdDialog extends CommonDialog implements View.OnClickListener {
    private static final String TAG = ConfirmPaymentPwdDialog.class.getSimpleName();
    private Handler mHandler;
    private Contract mContract;
    private EditText passwordEt;
    private TextView getPayCodeNumber;
    private TextView getPayCodeTv;
    private EditText payCodeEt;
    private SMSCodeTimer codeTimer;
    /**
     * Left at -1 if setData is not called; -1 matches no case in onClick, so confirm would only
     * dismiss.
     */
    private int curType = -1;// 当前类型：1000 平台缴费；1001 支付货款；1002 支付担保金或佣金
    /**
     * When true, the SMS code row is hidden and confirm no longer requires a code.
     */
    private boolean hasPenalty = false;// 是否有罚金；true 有；false无
    private BuyerPayAmountTask buyerPayAmountTask;
    private PayBalancePaymentTask payBalancePaymentTask;
    private BankPayPswTask payPswTask;
    private Account account;
    public static final int PAY_TO_PLATFORM = 1000;// 支付给平台
    public static final int PAY_PAYAMOUNT_MONEY = 1001;// 支付货款
    public static final int PAY_GUARANTEE_MONEY = 1002;// 支付担保金或佣金
    /**
     * Only TRANS_TYPE_IN is used here, as the transType of the platform-fee Fund.
     */
    public static final int TRANS_TYPE_IN = 1;
    public static final int TRANS_TYPE_OUT = 2;

    public ConfirmPaymentPwdDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setData(Contract contract, Handler handler, int type, boolean hasPenalty) {
        mContract = contract;
        mHandler = handler;
        curType = type;
        this.hasPenalty = hasPenalty;
        // Counts down 60000 ms in 1000 ms steps and posts to mCodeHandler. It must exist before
        // the get-code tap or a payment result, since both use codeTimer.
        codeTimer = new SMSCodeTimer(60000L, 1000L, mCodeHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInvisible();
        setBtnText(R.string.cancel, R.string.confirm);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_confirm_payment_password_dialog,
                contentLl, false);
        LinearLayout buyerCodeLl = (LinearLayout) view.findViewById(R.id.ll_buyer_get_code);
        passwordEt = (EditText) view.findViewById(R.id.et_order_payment_password);
        payCodeEt = (EditText) view.findViewById(R.id.et_order_code);
        getPayCodeTv = (TextView) view.findViewById(R.id.tv_get_pay_code);
        getPayCodeNumber = (TextView) view.findViewById(R.id.tv_get_payCodeNumber);
        // Read once when the dialog is created; it supplies the phone number shown, the bankaudit
        // flag and the login token for the code request.
        account = PridanorCache.getLoginInfo(getContext());
        // 绑定信息
        getPayCodeNumber.setText("接收手机为：" + account.mobilePhone);
        getPayCodeTv.setOnClickListener(this);
        if (hasPenalty) {
            buyerCodeLl.setVisibility(View.GONE);
        }
        setContentLayout(view);
    }

    @SuppressLint("HandlerLeak")
    private Handler mCodeHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            // 1001 marks a countdown tick and END_RUNNING marks the end; both expect msg.obj to
            // carry the text to show.
            if (msg.what == 1001) {// 倒计时中
                getPayCodeTv.setText(msg.obj.toString());
                getPayCodeTv.setEnabled(false);
            } else if (msg.what == SMSCodeTimer.END_RUNNING) {
                getPayCodeTv.setEnabled(true);
                getPayCodeTv.setText(msg.obj.toString());
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common_dialog_double_left:
            dismiss();
            break;
        case R.id.btn_common_dialog_double_right:
            String pwd = passwordEt.getText().toString();
            String payCode = payCodeEt.getText().toString();
            // A password is always required; the SMS code is required only when there is no
            // penalty.
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showShortToast(getContext(), getContext().getString(R.string.order_please_input_payment_password));
                return;
            }
            if (!hasPenalty && TextUtils.isEmpty(payCode)) {
                ToastUtil.showShortToast(getContext(), getContext().getString(R.string.order_please_input_payment_smscode));
                return;
            }
            // Only the lowercased MD5 hex of the password is sent; the plain text is not kept.
            pwd = MD5.getMD5Str(pwd).toLowerCase(Locale.getDefault());
            // The dialog closes before a task starts, so results show through mHandler and
            // showErrorMsg.
            dismiss();
            switch (curType) {
            case PAY_TO_PLATFORM:// 平台缴费
                payBalancePaymentTask = new PayBalancePaymentTask();
                Fund fund = new Fund();
                fund.orderNo = mContract.orderNo;// 订单号
                fund.dgPayPassword = pwd;// 支付密码
                fund.validateCode = payCode;// 短信验证码
                // The amount comes from the contract's contractPayment and is sent as an incoming
                // transfer.
                fund.transFund = mContract.contractPayment;
                fund.transType = TRANS_TYPE_IN;
                payBalancePaymentTask.execute(fund);
                break;
            case PAY_PAYAMOUNT_MONEY:// 支付货款
            case PAY_GUARANTEE_MONEY:// 支付担保金
                buyerPayAmountTask = new BuyerPayAmountTask();
                // The hashed password and the code are written into the caller's Contract object
                // itself.
                mContract.dgPayPassword = pwd;
                mContract.validateCode = payCode;
                buyerPayAmountTask.execute(mContract);
                break;
            }
            break;
        case R.id.tv_get_pay_code:
            // When bankaudit is 0, no code is requested: this dialog closes and BankCommitDialog
            // opens instead.
            if (account.bankaudit == 0) {
                LogUtil.e(TAG, "未确认消息");
                dismiss();
                new BankCommitDialog(getContext(), R.style.CommonDialog).show();
                break;
            }
            payPswTask = new BankPayPswTask();
            Fund f = new Fund();
            // The tranType code sent depends on whether this is a platform fee or another payment
            // type.
            if (curType == PAY_TO_PLATFORM) {
                f.tranType = "CNFPYC";
            } else {
                f.tranType = "TRANIN";
            }
            f.loginToken = account.loginToken;
            payPswTask.execute(f);
            break;
        }

    }

    private class BuyerPayAmountTask extends UIConsumingTaskV2<Contract, ResultEntityV2<Contract>> {
        OrderBiz biz;

        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            // 显示进度条
            mHandler.sendEmptyMessage(2001);
        }

        @Override
        protected ResultEntityV2<Contract> doJob(Contract entity) {
            ResultEntityV2<Contract> contract = null;
            // onClick starts this task only for PAY_PAYAMOUNT_MONEY and PAY_GUARANTEE_MONEY, so
            // those branches pick the request; any other type returns null.
            switch (curType) {
            case PAY_TO_PLATFORM:// 平台缴费
                break;
            case PAY_PAYAMOUNT_MONEY:// 支付货款
                contract = biz.payOrder(entity);
                break;
            case PAY_GUARANTEE_MONEY:// 支付担保金
                contract = biz.payGuaranteeMoney(entity);
                break;
            }
            return contract;
        }

        @Override
        protected void jobDone(ResultEntityV2<Contract> result) {
            // 关闭进度条
            mHandler.sendEmptyMessage(2002);
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                // Stops the countdown so no more ticks reach mCodeHandler once payment has
                // succeeded.
                codeTimer.cancel();
                // 刷新订单列表
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.e(TAG, result.resultMsg);
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Contract entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }

    private class PayBalancePaymentTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {
        OrderBiz biz;

        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            // 显示进度条
            mHandler.sendEmptyMessage(2001);
        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.balancePayment(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            // 关闭进度条
            mHandler.sendEmptyMessage(2002);
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                // Same success handling as BuyerPayAmountTask: stop the countdown, then ask the
                // caller to reload.
                codeTimer.cancel();
                // 刷新订单列表
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.e(TAG, result.resultMsg);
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
     * 获取验证码异步任务
     */
    private class BankPayPswTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {
        FundBiz biz;

        @Override
        protected void jobPre() {
            // The countdown starts before the request is sent, so the link stays disabled for 60
            // seconds even if the request fails.
            codeTimer.start();
            if (biz == null) {
                biz = new FundBiz(getContext());
            }
        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.bankPayCode(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            // A successful request shows nothing; only errors are reported.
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
}
