/*
 * Asks the supplier to confirm revoking a quote on an inquiry order and, on confirmation, sends
 * the revoke request in a background task. The caller must pass the order and a handler through
 * setDataAndHandler before the dialog is clicked, because the task reads both. The task reports
 * back only through empty messages on that handler: 1001 before the request, 1002 when it returns,
 * and 1000 on success or on rcode 7.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class RevokeQuoteDialog extends CommonDialog implements View.OnClickListener {
    private static final String TAG = RevokeQuoteDialog.class.getSimpleName();

    private InquiryOrder inquiryOrder;
    private Handler mHandler;

    private Context mContext;
    private TextView contentTv;

    private InquiryOrderBiz biz;

    public RevokeQuoteDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Stores the order to revoke and the caller's handler; both stay null until this is called.
     */
    public void setDataAndHandler(InquiryOrder inquiryOrder, Handler handler) {
        this.inquiryOrder = inquiryOrder;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBtnText(R.string.io_confirm_quote_revoke, R.string.io_cancel_quoto_revoke);
        setTitleText(R.string.io_confirm_quote_revoke_quote);
        // Both double buttons route to onClick, which tells them apart by view id.
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);
        // Inflated with a null parent, so layout attributes on the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_title_and_text, null);
        contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_title_and_text);
        contentTv.setText(R.string.io_quote_revoke_tips);
        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common_dialog_double_left:
            // Dismisses first and then starts the task, so the dialog is already gone while the
            // request runs. Results reach the caller only through its handler.
            dismiss();
            RevokeInquiryOrderTask task = new RevokeInquiryOrderTask();
            task.execute(inquiryOrder);
            break;
        case R.id.btn_common_dialog_double_right:
            dismiss();
            break;
        }
    }

    /**
     * Shares the dialog's biz field, which is created once on first use and reused by later tasks
     * from the same dialog. doJob and doCancel rely on jobPre having created it.
     */
    private class RevokeInquiryOrderTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {

        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new InquiryOrderBiz(mContext);
            }
            mHandler.sendEmptyMessage(1001);
        }

        @Override
        protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder inquiryOrder) {
            return biz.revokeInquiryOrderQuote(inquiryOrder);
        }

        @Override
        protected void updateProgress(InquiryOrder progress) {
            // nothing
        }

        @Override
        protected void jobDone(ResultEntityV2<InquiryOrder> result) {
            mHandler.sendEmptyMessage(1002);
            // Success sends 1000 with no error shown. A failure shows the error text, and rcode 7
            // still sends 1000 after that, so the caller reacts to it as it does to success.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "撤销询价单成功");
                mHandler.sendEmptyMessage(1000);
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
                if (result.rcode == 7) {
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }

    }

}
