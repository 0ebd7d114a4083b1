/*
 * Shows a confirm/cancel dialog for one order, choosing its text from the login role type and the
 * order status. Confirm dismisses the dialog and runs SimpleConfirmTask on a copy that holds only
 * orderNo and status. The task reports to the Handler given in setData: 2001 before the request,
 * 2002 after it, and 2000 on success. setData must be called before the dialog is created, because
 * onCreate reads mOrder and the task posts to mHandler.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class SimpleConfirmStatusDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = SimpleConfirmStatusDialog.class.getSimpleName();
    private Order mOrder;
    private Handler mHandler;

    public SimpleConfirmStatusDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Must be called before show. onCreate dereferences mOrder, and the task dereferences
     * mHandler.
     */
    public void setData(Order order, Handler handler) {
        mOrder = order;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleInvisible();
        setBtnText(R.string.cancel, R.string.confirm);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_only_text,
                null);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_only_text);
        int contentStringId = -1;
        // The two checks require different roleType values, so at most one of them sets the text.
        if (PridanorCache.getLoginInfo(getContext()).roleType == 1 && mOrder.status == 2) {
            // 待确认合同
            contentStringId = R.string.order_status_waiting_confirm_contract_title;
        }
        if (PridanorCache.getLoginInfo(getContext()).roleType == 0 && mOrder.status == 9) {
            // 待确认开票
            contentStringId = R.string.order_status_waiting_confirm_invoice_title;
        }

        contentTv.setText(contentStringId);

        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common_dialog_double_left:
                dismiss();
                break;
            case R.id.btn_common_dialog_double_right:
                dismiss();
                // 简单确认流程
                Order order = new Order();
                order.orderNo = mOrder.orderNo;
                order.status = mOrder.status;
                SimpleConfirmTask simpleConfirmTask = new SimpleConfirmTask();
                simpleConfirmTask.execute(order);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the business object on first use, then calls simpleConfirmStatus off the UI thread
     * and reports the outcome through mHandler.
     */
    class SimpleConfirmTask extends UIConsumingTaskV2<Order, ResultEntityV2<Order>> {

        OrderBiz biz;

        @Override
        protected void jobPre() {
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            // 显示加载
            mHandler.sendEmptyMessage(2001);
        }

        @Override
        protected ResultEntityV2<Order> doJob(Order entity) {
            return biz.simpleConfirmStatus(entity);
        }

        @Override
        protected void updateProgress(Order entity) {

        }

        @Override
        protected void jobDone(ResultEntityV2<Order> result) {
            // 隐藏加载
            mHandler.sendEmptyMessage(2002);
            // 2002 is sent before the result is checked, so the host hears it on both success and
            // failure. 2000 is sent only when rcode equals RCODE_SUCCESS.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                // 确认成功
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.e(TAG, result.resultMsg);
                // On failure the handler receives no message beyond 2002; the error is shown
                // through the dialog's own showErrorMsg.
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void doCancel() {
            // Relies on biz having been created in jobPre.
            biz.cancel();
        }
    }

}
