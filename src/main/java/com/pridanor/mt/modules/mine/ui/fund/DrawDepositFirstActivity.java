/*
 * First step of a cash withdrawal: it shows the cached bank name and number, reloads the available
 * balance on every resume, and checks the typed amount before moving on. drawDeposit checks the
 * amount in order: present, whole number, positive, at least 1, below 2000000, then not above the
 * loaded balance. When the balance is not loaded yet, a tap starts a reload instead. A valid
 * amount is passed as text under TRANSFUND to DrawDepositSecondActivity. The activity registers
 * itself with ActivityManagerUtil so the final step can close it.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.mine.biz.FundBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 现金提款界面
 */
public class DrawDepositFirstActivity extends DGBaseActivity<Fund> {

    /**
     * Intent extra key for the requested amount text, which DrawDepositSecondActivity reads back.
     */
    public static final String TRANSFUND = "transFund";
    @ViewInject(id = R.id.tv_opening_bank)
    private TextView openBankTv;

    @ViewInject(id = R.id.tv_bank_no)
    private TextView bankNoTv;

    @ViewInject(id = R.id.tv_available_balance)
    private TextView balanceTv;

    @ViewInject(id = R.id.et_apply_cash)
    private EditText applyCashEt;

    @ViewInject(id = R.id.bt_transaction_record, click = "drawDeposit")
    private Button drawDepositBtn;

    /**
     * Stays null until getMyFundTask succeeds; drawDeposit treats null as not loaded yet.
     */
    private Double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_draw_deposit_first_activity);
        setTitleView(R.string.apply_withdraw_deposit, null, null);
        rightIv.setVisibility(View.GONE);
        ActivityManagerUtil.getInstance().addBunkActivity(this);
        openBankTv.setText(PridanorCache.getAccountInfo(DrawDepositFirstActivity.this).bankAccount.bankName);
        bankNoTv.setText(PridanorCache.getAccountInfo(DrawDepositFirstActivity.this).bankAccount.bankNo);
    }

    /**
     * For input 150 with a balance of 100, every range check passes and the balance check shows
     * balance_enough; with a balance of 200 the next screen opens. An input of 2000000 is rejected
     * as too much, while 1999999 passes the range checks.
     */
    public void drawDeposit(View v) {
        String applyCashStr = applyCashEt.getText().toString().trim();
        if(TextUtils.isEmpty(applyCashStr)){
            showToast(R.string.input_apply_cash);
        }else{
            Double applyCashDb = Double.parseDouble(applyCashStr);
            if(!FormatUtil.isInteger(applyCashStr)){
                showToast(R.string.balance_integer);
            }else if(applyCashDb == 0 || applyCashDb < 0){
                showToast(R.string.balance_error);
            }else {
                if (applyCashDb < 1){
                    showToast(R.string.draw_to_small);
                }else if(applyCashDb > 2000000 || applyCashDb == 2000000){
                    showToast(R.string.draw_to_much);
                }else{
                    // With no balance known, the tap only starts a reload, and the user has to tap
                    // again after it arrives.
                    if (balance == null) {
                        getMyFund();
                    } else if (balance < applyCashDb) {
                        showToast(R.string.balance_enough);
                    } else {
                        Intent intent = new Intent(DrawDepositFirstActivity.this, DrawDepositSecondActivity.class);
                        // The second screen turns this text into the amount with
                        // Double.parseDouble on submit.
                        intent.putExtra(TRANSFUND, applyCashEt.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        }

    }

    @Override
    public void onBack(View v) {
        finish();
    }

    /**
     * Sends a Fund request carrying only the cached login token through a new getMyFundTask.
     */
    public void getMyFund() {
        entity = new Fund();
        entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
        new getMyFundTask().execute(entity);
    }

    class getMyFundTask extends UIConsumingTaskV2<Fund, ResultEntityV2<Fund>> {

        FundBiz biz = new FundBiz(DrawDepositFirstActivity.this);

        @Override
        protected void jobPre() {
            showCustomLoading();

        }

        @Override
        protected ResultEntityV2<Fund> doJob(Fund entity) {
            return biz.getMyFund(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Fund> result) {
            hideCustomLoading();
            // On success both the balance field used by drawDeposit and the displayed text are
            // updated; DecimalParser.getMoney formats the string form of the balance.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                
                balance = result.data.balance;
                
                balanceTv.setText(DecimalParser.getMoney(String.valueOf(result.data.balance)));

            } else {

                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Fund entity) {
        }

        @Override
        protected void doCancel() {
            // Cancelling the task also cancels the FundBiz request.
            biz.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the balance current when the user comes back from the
        // later steps.
        getMyFund();
    }

}
