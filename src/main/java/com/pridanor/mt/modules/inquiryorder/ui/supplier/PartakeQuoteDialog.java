/*
 * Offers a supplier three ways to respond to an inquiry order: reject it, quote on a PC, or quote
 * on the phone. setDataAndHandler must be called before the options are used. Rejecting runs
 * PartakeTask, which sends only the order number with isPartake false through InquiryOrderBiz and
 * reports to the caller's Handler. The phone option hands the same order and Handler to a
 * FastQuoteDialog, while the PC option and cancel only close the dialog.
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
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 报价对话框
 */
public class PartakeQuoteDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = PartakeQuoteDialog.class.getSimpleName();

    private Context mContext;
    /** 供应商在电脑端报价 */
    private TextView pcQuoteTv;
    /** 供应商在手机端快速报价 */
    private LinearLayout mobileQuoteLl;

    private InquiryOrder inquiryOrder;

    private Handler mHandler;

    private InquiryOrderBiz biz;

    public PartakeQuoteDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

    }

    /**
     * @Description 设置询单数据和处理器
     * @param inquiryOrder
     *            询单对象
     * @param handler
     *            处理器
     * @return void
     */
    public void setDataAndHandler(InquiryOrder inquiryOrder, Handler handler) {
        this.mHandler = handler;
        this.inquiryOrder = inquiryOrder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.io_inquiry_detail);
        // Here the left button rejects and the right one cancels, the reverse of the button order
        // in FastQuoteDialog.
        setBtnText(R.string.io_reject, R.string.cancel);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);

        // 内容
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_inquiry_order_detail_quote_method, null);
        (pcQuoteTv = (TextView) view.findViewById(R.id.tv_io_concern_and_quote_on_pc)).setText(R.string.io_quote_on_pc);
        mobileQuoteLl = (LinearLayout) view.findViewById(R.id.ll_io_fast_quote_on_phone);
        // 手机端快速报价
        ((TextView) view.findViewById(R.id.tv_io_fast_quote_on_phone)).setText(R.string.io_fast_quote_on_phone_1);

        // These two content views share onClick with the buttons, which tells them apart by view
        // id.
        pcQuoteTv.setOnClickListener(this);
        mobileQuoteLl.setOnClickListener(this);
        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_common_dialog_double_left:
                // “拒绝报价”
                PartakeTask task = new PartakeTask();
                // A fresh InquiryOrder carries only the order number and the refusal flag.
                InquiryOrder io = new InquiryOrder();
                io.inquiryOrderNo = inquiryOrder.inquiryOrderNo;
                io.isPartake = false;
                task.execute(io);
                // The task works through the mHandler and biz fields, not the dialog's views, so
                // it keeps running after the dismiss.
                dismiss();
                break;
            case R.id.btn_common_dialog_double_right:
                // “取消”
                dismiss();
                break;
            case R.id.tv_io_concern_and_quote_on_pc:
                dismiss();
                break;
            case R.id.ll_io_fast_quote_on_phone:
                // “快速报价”
                FastQuoteDialog dialog = new FastQuoteDialog(getContext(), R.style.CommonDialog);
                // The new dialog gets the order before show, because its onCreate reads the
                // products.
                dialog.setDataAndHandler(inquiryOrder, mHandler);
                dialog.show();
                dismiss();
                break;
        }
    }

    private class PartakeTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {

        @Override
        protected void jobPre() {
            // biz is created once and shared by later tasks of this dialog; doJob and doCancel
            // rely on it.
            if (biz == null)
                biz = new InquiryOrderBiz(mContext);

            // The handler gets 1001 before the request, 1002 when it returns, and 1000 only on
            // success.
            mHandler.sendEmptyMessage(1001);
        }

        @Override
        protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
            return biz.partakeQuote(entity);

        }

        @Override
        protected void updateProgress(InquiryOrder entity) {

        }

        @Override
        protected void jobDone(ResultEntityV2<InquiryOrder> result) {
            mHandler.sendEmptyMessage(1002);
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "响应成功");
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
