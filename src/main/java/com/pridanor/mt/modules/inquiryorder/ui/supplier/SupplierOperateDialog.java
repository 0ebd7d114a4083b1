/*
 * Offers a supplier two ways to act on an inquiry order: following it for quoting on the PC side,
 * or a fast quote on the phone through FastQuoteDialog. The caller supplies the order and a
 * handler through setDataAndHandler before showing the dialog. The PC choice may start AttendTask,
 * which reports through empty messages on that handler: 1001 before the request, 1002 after it,
 * and 1000 on success. The phone choice passes the same order and handler on to FastQuoteDialog.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.constants.AppConstants;

public class SupplierOperateDialog extends CommonDialog implements View.OnClickListener {

    private LinearLayout mobileQuoteLl;
    private TextView pcQuoteTv;

    private Context mContext;

    private InquiryOrder inquiryOrder;
    private Handler mHandler;
    private InquiryOrderBiz biz;

    public SupplierOperateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * AttendTask uses both values, and both are handed unchanged to FastQuoteDialog, so they must
     * be set before any click.
     */
    public void setDataAndHandler(InquiryOrder inquiryOrder, Handler handler) {
        mHandler = handler;
        this.inquiryOrder = inquiryOrder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.io_inquiry_detail);
        setBtnText(R.string.cancel);
        singleBtn.setOnClickListener(this);
        // Inflating against contentLl without attaching lets the root's layout attributes resolve
        // against it before setContentLayout receives the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_inquiry_order_detail_quote_method, contentLl, false);
        pcQuoteTv = (TextView) view.findViewById(R.id.tv_io_concern_and_quote_on_pc);
        mobileQuoteLl = (LinearLayout) view.findViewById(R.id.ll_io_fast_quote_on_phone);

        pcQuoteTv.setOnClickListener(this);
        mobileQuoteLl.setOnClickListener(this);

        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common_dialog_single:
            dismiss();
            break;
        case R.id.tv_io_concern_and_quote_on_pc:
            // Only an order with `attentState` 1 is attended, which is the state for which the
            // list hides the concern icon. A null `attentState` counts as 1, as in the list.
            if (inquiryOrder.attentState == null || inquiryOrder.attentState == 1) {
                AttendTask attendTask = new AttendTask();
                attendTask.execute(inquiryOrder);
            }
            // The dialog closes on this choice whether or not a task was started.
            dismiss();
            break;
        case R.id.ll_io_fast_quote_on_phone:
            // Closes this dialog before showing the fast-quote one, so only one is on screen, and
            // hands over the same order and handler.
            dismiss();
            FastQuoteDialog dialog = new FastQuoteDialog(getContext(), R.style.CommonDialog);
            dialog.setDataAndHandler(inquiryOrder, mHandler);
            dialog.show();
            break;
        }
    }

    /**
     * Follows the same pattern as the revoke task: biz is created on first use in jobPre and kept
     * on the dialog for doJob and doCancel.
     */
    private class AttendTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {

        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new InquiryOrderBiz(mContext);
            }
            mHandler.sendEmptyMessage(1001);
        }

        @Override
        protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder param) {
            return biz.attendInquiryOrder(param);
        }

        @Override
        protected void updateProgress(InquiryOrder progress) {
            // nothing
        }

        @Override
        protected void jobDone(ResultEntityV2<InquiryOrder> result) {
            mHandler.sendEmptyMessage(1002);
            // Success shows a toast and sends 1000. Any failure only shows the error and sends no
            // 1000; unlike the revoke dialog, no rcode is treated specially.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                ToastUtil.showShortToast(getContext(), R.string.io_concern_success);
                mHandler.sendEmptyMessage(1000);
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }
    }
}
