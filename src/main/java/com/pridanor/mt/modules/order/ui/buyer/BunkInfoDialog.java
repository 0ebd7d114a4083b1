/*
 * Shows the user's payment account number in a dialog, from the local cache when it can and
 * otherwise from the server. onCreate inflates the layout, and fillInContent reads the cached
 * account info. If the payment account, bank number or bank name is empty, it starts
 * GetMyAccountInfoTask with the login token. That task's jobDone writes the fetched account into
 * the text view and saves it back to the cache. The close icon dismisses the dialog.
 */
package com.pridanor.mt.modules.order.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.AccountInfo;
import com.pridanor.mt.common.entity.BankAccount;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.mine.biz.MineBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class BunkInfoDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = BunkInfoDialog.class.getSimpleName();

    /**
     * Kept as a field because GetMyAccountInfoTask.jobDone sets its text after fillInContent has
     * returned.
     */
    private TextView myDgNumberTv;

    public BunkInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInvisible();
        // The layout is inflated with no parent, so attributes on its root that depend on a parent
        // are not applied; setContentLayout then places it in the dialog.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_bank_info_dialog, null);
        fillInContent(view);
        setContentLayout(view);
    }

    private void fillInContent(View view) {
        ImageView closeIv = (ImageView) view.findViewById(R.id.iv_order_bank_dialog_close);// 关闭图标
        myDgNumberTv = (TextView) view.findViewById(R.id.tv_order_bank_dialog_my_dgnumber);// 付款账号

        // 读取缓存中的付款账号，银行账号，银行名称
        String myDgAccount = PridanorCache.getAccountInfo(getContext()).dgAccount;
        BankAccount bankAccount = PridanorCache.getAccountInfo(getContext()).bankAccount;
        String bankNumber = bankAccount.bankNo;
        String bankName = bankAccount.bankName;

        // 判断缓存数据是否为空
        if (TextUtils.isEmpty(myDgAccount) || TextUtils.isEmpty(bankNumber) || TextUtils.isEmpty(bankName)) {
            AccountInfo entity = new AccountInfo();
            // Only the login token is set on the request entity; the server returns the rest.
            entity.loginToken = PridanorCache.getLoginInfo(getContext()).loginToken;
            // 开启异步任务获取账户信息
            GetMyAccountInfoTask getMyAccountInfoTask = new GetMyAccountInfoTask();
            getMyAccountInfoTask.execute(entity);
        } else {
            myDgNumberTv.setText(myDgAccount);
        }
        // The close listener is attached in both branches, whether or not a fetch was started.
        closeIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) { // 关闭遮罩层
        dismiss();
    }

    // 获取我的账户信息异步任务
    class GetMyAccountInfoTask extends UIConsumingTaskV2<AccountInfo, ResultEntityV2<AccountInfo>> {
        MineBiz biz;

        /**
         * jobPre creates biz only once, so doJob and doCancel use the same instance.
         */
        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new MineBiz();
            }
        }

        @Override
        protected ResultEntityV2<AccountInfo> doJob(AccountInfo entity) {
            return biz.get(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<AccountInfo> result) {
            // 返回获取账户的信息的结果
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "获取账户信息成功！");
                AccountInfo accountInfo = result.data;
                myDgNumberTv.setText(accountInfo.dgAccount);
                // 保存对象到缓存文件
                PridanorCache.saveAccountInfo(getContext(), accountInfo);
            } else {
                LogUtil.e(TAG, result.resultMsg);
            }
        }


        @Override
        protected void updateProgress(AccountInfo entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }

}
