/*
 * Shows an order's payment step as a dialog whose layout and buttons depend on mOrder.status. For
 * status 10 or 13 the user enters an amount and a remark; the amount is checked against the
 * contract's paymentAmount or guaranteeMoney and then handed to a ConfirmPaymentPwdDialog. For
 * status 11 or 14 the user sees the amount paid and the other side's remark, requests an SMS code
 * through BankPayPswTask, and accepts or refuses through SupplierConfirmTask. setData must be
 * called before the dialog is shown, because onCreate reads mOrder and both tasks use the
 * SMSCodeTimer it creates. Progress and outcome reach the caller only as empty messages 2001, 2002
 * and 2000 on the handler given to setData, and the password dialog gets the same handler.
 */
package com.pridanor.mt.modules.order.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.Contract;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.BankCommitDialog;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.SMSCodeTimer;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.common.utils.UnitPriceUtil;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.mt.modules.order.ui.buyer.ConfirmPaymentPwdDialog;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class ConfirmPayAmountDialog extends CommonDialog implements View.OnClickListener {
    private static final String TAG = ConfirmPayAmountDialog.class.getSimpleName();

    /**
     * Each tap builds a fresh task, so these fields only point at the most recently started one.
     */
    private SupplierConfirmTask supplierConfirmTask;
    private BankPayPswTask payPswTask;

    /**
     * Built anew on every confirm tap, but shown only when the entered amount passes
     * checkValueValid; otherwise it is dropped unshown.
     */
    private ConfirmPaymentPwdDialog confirmPaymentPwdDialog;

    private EditText payCodeEt;
    private TextView getPayCodeTv;
    private TextView getPayCodeNumber;

    private EditText toPayAmountEt;
    private EditText remarkEt;

    private SMSCodeTimer codeTimer;

    private Handler mHandler;

    /**
     * Order passed to setData. Its status picks the button bar, the visible rows, the cap used for
     * validation and the endpoint SupplierConfirmTask calls.
     */
    private Order mOrder;
    /**
     * Request for accept or refuse. It carries orderNo and isAccept, plus validateCode on accept
     * only.
     */
    private Order curOrder;
    /**
     * Request handed to the password dialog. It carries orderNo and either payAmount with
     * penaltyDebitRemark or guaranteeMoney with guaranteeDebitRemark.
     */
    private Contract curContract;

    /**
     * Cached login read in onCreate. When it is null the phone line stays unset and a get-code tap
     * does nothing.
     */
    private Account account;

    /**
     * Selects which contract cap checkValueValid compares the entered amount with.
     */
    private static final int TYPE_PAY_PAYMENT_AMOUNT = 101;
    private static final int TYPE_PAY_GUARANTEE_MONEY = 102;

    /**
     * Receives messages for the SMSCodeTimer built in setData. For what 1001 it shows the message
     * text on the get-code button and disables the button; for END_RUNNING it re-enables the
     * button and shows that text, so a new code can't be requested while the countdown runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCodeHandler = new Handler() {
        @SuppressLint("HandlerLeak") public void handleMessage(Message msg){
            if (msg.what == 1001) {
                getPayCodeTv.setText(msg.obj.toString());
                getPayCodeTv.setEnabled(false);
            } else if (msg.what == SMSCodeTimer.END_RUNNING) {
                getPayCodeTv.setEnabled(true);
                getPayCodeTv.setText(msg.obj.toString());
            }
        };
    };

    public ConfirmPayAmountDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must run before show(). Each call also creates a new timer with 60000 and 1000 ms, replacing
     * any timer an earlier call created.
     */
    public void setData(Order order, Handler mHandle){
        this.mOrder = order;
        this.mHandler = mHandle;
        codeTimer = new SMSCodeTimer(60000, 1000, mCodeHandler);
    }

    @SuppressLint("InflateParams")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInvisible();

        // Statuses 10 and 13 get the two-button bar and 11 and 14 the three-button bar. For any
        // other status no bar listeners are set here, so taps on the bar never reach onClick.
        switch (mOrder.status){
            case 10:
            case 13:
                setBtnText(R.string.cancel, R.string.confirm);
                doubleLeftBtn.setOnClickListener(this);
                doubleRightBtn.setOnClickListener(this);
                break;
            case 11:
            case 14:
                setBtnText(R.string.order_no_accept, R.string.order_accept, R.string.cancel);
                threeCenterBtn.setOnClickListener(this);
                threeLeftBtn.setOnClickListener(this);
                threeRightBtn.setOnClickListener(this);
                break;
        }

        // The layout is inflated and the login cached before fillInContent, which uses both views
        // and account.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_confirm_payment_dialog, null);
        account = PridanorCache.getLoginInfo(getContext());
        fillInContent(v);
        setContentLayout(v);
    }

    private void fillInContent(View v) {
        TextView paymentAmountTv = (TextView) v.findViewById(R.id.tv_order_confirm_payment_total);
        TextView paiedTv = (TextView) v.findViewById(R.id.tv_order_confirm_payment_paied);
        RelativeLayout toPayRl = (RelativeLayout) v.findViewById(R.id.rl_order_confirm_payment_to_pay);
        TextView toPayDescTv = (TextView) v.findViewById(R.id.tv_order_confirm_payment_to_pay_desc);
        // The amount and remark inputs are kept as fields because onClick reads them later; the
        // other views are only needed while filling.
        toPayAmountEt = (EditText) v.findViewById(R.id.et_order_confirm_payment_to_pay);
        remarkEt = (EditText) v.findViewById(R.id.et_order_confirm_payment_remark);

        LinearLayout buyerCodeLl = (LinearLayout) v.findViewById(R.id.ll_buyer_get_code);
        payCodeEt = (EditText) v.findViewById(R.id.et_order_code);
        getPayCodeTv = (TextView) v.findViewById(R.id.tv_get_pay_code);
        getPayCodeNumber = (TextView) v.findViewById(R.id.tv_get_payCodeNumber);

        //添加金额输入限制
        toPayAmountEt.addTextChangedListener(new MyTextWatcher());

        String paymentAmount = "";
        String hadPaiedAmount = "";
        String toPayDesc = "";
        switch (mOrder.status){
            case 10:
                //买家付款界面 总金额展示欠款金额
                buyerCodeLl.setVisibility(View.GONE);
                paymentAmount = getContext().getString(R.string.order_payment_amount,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.paymentAmount)));
                //界面形态为全部显示
                paiedTv.setVisibility(View.GONE);
                toPayRl.setVisibility(View.VISIBLE);
                toPayDesc = getContext().getString(R.string.order_pay_payment_amount);
                // String.valueOf on a double gives text such as "500.0" for 500. The watcher is
                // already attached at this point, so this pre-filled text also passes through
                // MyTextWatcher.
                toPayAmountEt.setText(String.valueOf(mOrder.contract.paymentAmount));

                break;
            // Read-only review: the remark box is disabled and shows the other side's
            // penaltyDebitRemark, or a no-message string when it is empty, after toDBC. The paid
            // line shows payAmount and the amount input is hidden.
            case 11:
                //卖家确认付款界面 总金额展示欠款金额
                buyerCodeLl.setVisibility(View.VISIBLE);
                remarkEt.setEnabled(false);
                String rebate = TextUtils.isEmpty(mOrder.contract.penaltyDebitRemark) ?
                        getContext().getString(R.string.order_the_other_has_no_msg) : mOrder.contract.penaltyDebitRemark;
                remarkEt.setText(toDBC(rebate));
                paymentAmount = getContext().getString(R.string.order_payment_amount,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.paymentAmount)));

                toPayRl.setVisibility(View.GONE);
                paiedTv.setVisibility(View.VISIBLE);
                hadPaiedAmount = getContext().getString(R.string.order_pay_payment_amount_1,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.payAmount)));
                break;
            // Same shape as status 10, but the total, the description and the pre-filled value all
            // use guaranteeMoney.
            case 13:
                //买家付首款界面 总金额展示担保金
                buyerCodeLl.setVisibility(View.GONE);
                paymentAmount = getContext().getString(R.string.order_guarantee_amount,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.guaranteeMoney)));
                //界面形态为全部显示
                paiedTv.setVisibility(View.GONE);
                toPayRl.setVisibility(View.VISIBLE);
                toPayDesc = getContext().getString(R.string.order_pay_guarantee_advance);
                toPayAmountEt.setText(String.valueOf(mOrder.contract.guaranteeMoney));

                break;
            // Same shape as status 11, but uses guaranteeDebitRemark and payGuaranteeMoney.
            case 14:
                //卖家确认付首款界面 总金额展示担保金
                buyerCodeLl.setVisibility(View.VISIBLE);
                remarkEt.setEnabled(false);
                String remak = TextUtils.isEmpty(mOrder.contract.guaranteeDebitRemark) ?
                        getContext().getString(R.string.order_the_other_has_no_msg) : mOrder.contract.guaranteeDebitRemark;
                remarkEt.setText(toDBC(remak));
                paymentAmount = getContext().getString(R.string.order_guarantee_amount,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.guaranteeMoney)));
                toPayRl.setVisibility(View.GONE);
                paiedTv.setVisibility(View.VISIBLE);
                hadPaiedAmount = getContext().getString(R.string.order_pay_guarantee_advance_1,
                        DecimalParser.getMoney(String.valueOf(mOrder.contract.payGuaranteeMoney)));
                break;
        }

        // For statuses 11 and 14 toPayDesc stays empty. For 10 and 13 hadPaiedAmount stays empty,
        // and its view is hidden in those cases anyway.
        paymentAmountTv.setText(paymentAmount);
        paiedTv.setText(hadPaiedAmount);
        toPayDescTv.setText(toPayDesc);
        getPayCodeTv.setOnClickListener(this);
        //获取手机号
        if(account != null){
            getPayCodeNumber.setText("接收手机为："+account.mobilePhone);
        }
    }

    /**
     * 全角转半角
     * @param input String.
     * @return 半角字符串
     */
    private String toDBC(String input) {
        // 12288 (ideographic space) becomes 32. Each char from 65281 to 65374 drops by 65248, so
        // 65281 (full-width '!') becomes 33 ('!') and 65374 becomes 126 ('~'). Other chars,
        // Chinese text included, are left as they are.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The double-left and three-right buttons both just close the dialog without sending
            // anything.
            case R.id.btn_common_dialog_double_left:
            case R.id.btn_common_dialog_three_right:
                dismiss();
                break;
            case R.id.btn_common_dialog_double_right:
                // Rebuilt on every tap, so fields filled in an earlier attempt never carry into
                // this request.
                curContract = new Contract();
                curContract.orderNo = mOrder.orderNo;
                confirmPaymentPwdDialog = new ConfirmPaymentPwdDialog(getContext(), R.style.CommonDialog);
                // Status 10 sends the payment amount with what 1001. Any other status reaching
                // here (only 13 wires this button) sends the guarantee money with 1002, and its
                // last flag is always true.
                if(mOrder.status == 10){
                    if(checkValueValid(mOrder, toPayAmountEt.getText().toString(), TYPE_PAY_PAYMENT_AMOUNT)){
                        curContract.payAmount = Double.valueOf(toPayAmountEt.getText().toString());
                        curContract.penaltyDebitRemark = remarkEt.getText().toString();
                        // For payment, the last argument is true only when contract.penalty equals
                        // 1.
                        if(mOrder.contract.penalty == 1){
                            confirmPaymentPwdDialog.setData(curContract, mHandler, 1001,true);
                        }else{
                            confirmPaymentPwdDialog.setData(curContract, mHandler, 1001,false);
                        }
                    }else{
                        // Invalid input keeps this dialog open for correction; checkValueValid has
                        // already shown the reason as a toast.
                        return;
                    }
                }else{
                    if(checkValueValid(mOrder, toPayAmountEt.getText().toString(), TYPE_PAY_GUARANTEE_MONEY)){
                        curContract.guaranteeMoney = Double.valueOf(toPayAmountEt.getText().toString());
                        curContract.guaranteeDebitRemark = remarkEt.getText().toString();
                        confirmPaymentPwdDialog.setData(curContract, mHandler, 1002,true);
                    }else{
                        return;
                    }
                }
                // This dialog closes first, and then the password dialog opens in its place.
                dismiss();
                confirmPaymentPwdDialog.show();
                break;
            // Refusing needs no SMS code. The dialog closes, then SupplierConfirmTask sends
            // orderNo with isAccept false.
            case R.id.btn_common_dialog_three_left:
                //拒绝
                dismiss();
                curOrder = new Order();
                curOrder.orderNo = mOrder.orderNo;
                curOrder.isAccept = Boolean.FALSE;
                supplierConfirmTask = new SupplierConfirmTask();
                supplierConfirmTask.execute(curOrder);
                break;

            case R.id.btn_common_dialog_three_center:
                //同意
                String payCode = payCodeEt.getText().toString();
                // Accepting requires a non-empty code. When it is empty, a toast is shown and the
                // dialog stays open.
                if(TextUtils.isEmpty(payCode)){
                    ToastUtil.showShortToast(getContext(), getContext().getString(R.string.order_please_input_payment_smscode));
                    return;
                }
                dismiss();
                curOrder = new Order();
                curOrder.orderNo = mOrder.orderNo;
                curOrder.validateCode = payCode;
                curOrder.isAccept = Boolean.TRUE;
                supplierConfirmTask = new SupplierConfirmTask();
                supplierConfirmTask.execute(curOrder);
                break;
            case R.id.tv_get_pay_code:
                //获取支付验证码
                if(account == null){
                    break;
                }
                // When bankaudit is 0, this dialog is replaced by BankCommitDialog and no code is
                // requested.
                if(account.bankaudit == 0){
                    //注册没有审核成功，请先提交企业认证或等待审核通过
                    dismiss();
                    new BankCommitDialog(getContext(), R.style.CommonDialog).show();
                } else {
                    // Requests a code with tranType "TRANIN" and the login token. BankPayPswTask
                    // starts the countdown in jobPre, before the request returns.
                    payPswTask = new BankPayPswTask();
                    Fund payCode1 = new Fund();
                    payCode1.tranType = "TRANIN";
                    payCode1.loginToken = account.loginToken;
                    payPswTask.execute(payCode1);
                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty value above 0 and not above the cap: paymentAmount for
     * TYPE_PAY_PAYMENT_AMOUNT, guaranteeMoney for any other type. Each false path shows a toast
     * first. For example, with paymentAmount 500, "500" and "0.01" pass, while "0" and "500.01"
     * show the range tip with 500.
     */
    private boolean checkValueValid(Order order, String value, int type){
        if(TextUtils.isEmpty(value)){
            ToastUtil.showShortToast(getContext(), R.string.order_please_input_valid_money);
        }else{
            Double money = Double.valueOf(value);
            if(type == TYPE_PAY_PAYMENT_AMOUNT){
                if(money > order.contract.paymentAmount || money <= 0){
                    ToastUtil.showShortToast(getContext(),
                            getContext().getString(R.string.order_pay_payment_range_tips, order.contract.paymentAmount));
                } else {
                    return true;
                }
            } else {
                if(money > order.contract.guaranteeMoney || money <= 0){
                    ToastUtil.showShortToast(getContext(),
                            getContext().getString(R.string.order_pay_guarantee_money_range_tips, order.contract.guaranteeMoney));
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 供应商确认 付款 和 担保金
     */
    class SupplierConfirmTask extends UIConsumingTaskV2<Order, ResultEntityV2<Order>> {

        /**
         * Created on first use in jobPre and reused by doJob and doCancel.
         */
        OrderBiz biz;

        /**
         * Sends 2001 to the caller before the request runs.
         */
        @Override protected void jobPre() {
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            mHandler.sendEmptyMessage(2001);
        }

        @Override protected ResultEntityV2<Order> doJob(Order order) {
            ResultEntityV2<Order> result = null;
            // Chooses the endpoint from the dialog's order status, not from the request object: 11
            // confirms payment and 14 confirms guarantee money.
            switch (mOrder.status){
                case 11:
                    result = biz.confirmPayOrder(order);
                    break;
                case 14:
                    result = biz.confirmPayGuaranteeMoney(order);
                    break;
            }
            return result;
        }

        @Override protected void updateProgress(Order order) {

        }

        /**
         * 2002 goes to the caller first on every outcome. Success also stops the SMS countdown and
         * sends 2000; failure logs the message and shows it with its rcode.
         */
        @Override protected void jobDone(ResultEntityV2<Order> orderResultEntityV2) {
            mHandler.sendEmptyMessage(2002);
            if (orderResultEntityV2.rcode == AppConstants.RCODE_SUCCESS) {
                codeTimer.cancel();
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.e(TAG, orderResultEntityV2.resultMsg);
                showErrorMsg(orderResultEntityV2.rcode, orderResultEntityV2.resultMsg);
            }
        }

        @Override protected void doCancel() {
            biz.cancel();
        }
    }

    /**
     * Remembers the text before each edit. When the new text fails
     * UnitPriceUtil.checkStringOutOfRange with 20 and 2, that remembered text is put back;
     * otherwise UnitPriceUtil.unitPriceListener handles the edit.
     */
    private class MyTextWatcher implements TextWatcher {
        String tempStr;

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempStr = s.toString();
        }

        @Override public void afterTextChanged(Editable s) {
            if (UnitPriceUtil.checkStringOutOfRange(s.toString(), 20, 2)) {
                // setText inside afterTextChanged fires this watcher again, so the restored text
                // goes through the same check once more.
                toPayAmountEt.setText(tempStr);
            } else {
                UnitPriceUtil.unitPriceListener(s, toPayAmountEt);
            }
        }
    }

    private class BankPayPswTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {

        /**
         * Created on first use in jobPre and reused by doJob and doCancel.
         */
        FundBiz biz;

        @Override protected void jobPre() {
            // The countdown starts as soon as the task begins, before the request has returned.
            codeTimer.start();
            if (biz == null) {
                biz = new FundBiz(getContext());
            }
        }

        @Override protected ResultEntityV2<Fund> doJob(Fund account) {
            return biz.bankPayCode(account);
        }

        @Override protected void updateProgress(Fund fund) {

        }

        /**
         * Only a failed rcode is reported, through showErrorMsg; success shows nothing here.
         */
        @Override protected void jobDone(ResultEntityV2<Fund> fundResultEntityV2) {
            if (fundResultEntityV2.rcode != AppConstants.RCODE_SUCCESS) {
                showErrorMsg(fundResultEntityV2.rcode, fundResultEntityV2.resultMsg);
            }
        }

        @Override protected void doCancel() {
            biz.cancel();
        }
    }
}
