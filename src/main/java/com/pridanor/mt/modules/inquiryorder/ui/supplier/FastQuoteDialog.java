/*
 * Lets a supplier type a unit price for each product of an inquiry order and then submit the
 * quotation. setDataAndHandler must run before the dialog is shown, because onCreate passes its
 * products to FastQuoteDialogAdapter. Each price edit in the adapter calls back update, which
 * keeps the running total and a snapshot of the products. Confirming checks that snapshot, copies
 * it into quotation and runs QuoteInquiryOrderTask, which reports to the caller's Handler through
 * empty messages and opens FastQuoteSuccessDialog on success. The Product objects are the inquiry
 * order's own, so prices typed here are written onto them.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 快速报价对话框
 */
public class FastQuoteDialog extends CommonDialog implements View.OnClickListener,
        FastQuoteDialogAdapter.UpdateTotalPrice {

    private static final String TAG = FastQuoteDialog.class.getSimpleName();

    private Context mContext;
    private TextView finalQuotationTv;
    private ListView fastQuoteLv;
    /**
     * Last total received in update. It stays null until the first price edit, but confirm returns
     * early on a null quoteProducts before it reads this.
     */
    private Double finalPrice;

    private FastQuoteDialogAdapter mAdapter;

    private Handler mHandler;

    private Product[] products;
    /**
     * Snapshot from update of every product, priced or not; it is null until any price has been
     * edited.
     */
    private Product[] quoteProducts;

    /**
     * One instance for the dialog's life: setDataAndHandler fills its order number, and total and
     * products are filled only at confirm.
     */
    private Quotation quotation = new Quotation();

    private InquiryOrder mInquiryOrder;

    private InquiryOrderBiz biz;

    public FastQuoteDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setDataAndHandler(InquiryOrder inquiryOrder, Handler handler) {
        mHandler = handler;
        mInquiryOrder = inquiryOrder;
        // The same Product instances that the adapter lists and mutates.
        products = inquiryOrder.productDetails;
        quotation.inquiryOrderNo = inquiryOrder.inquiryOrderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.io_fast_quote);
        setBtnText(R.string.cancel, R.string.io_confirm_quotation);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);

        // 内容
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_inquiry_order_fast_quote, contentLl, false);
        finalQuotationTv = (TextView) view.findViewById(R.id.tv_io_fast_quote_final_quotation);
        fastQuoteLv = (ListView) view.findViewById(R.id.lv_io_fast_quote);
        // 初始化数据
        mAdapter = new FastQuoteDialogAdapter(getContext());
        mAdapter.setUpdateTotalPriceImpl(this);
        fastQuoteLv.setAdapter(mAdapter);
        mAdapter.setData(products);
        // Placeholder shown until the first edit triggers update.
        finalQuotationTv.setText("——");
        setContentLayout(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_common_dialog_double_left:
                // “取消”
                if (quoteProducts != null)
                    for (Product pro : quoteProducts)
                        pro.productUnitPrice = null;
                dismiss();
                break;
            case R.id.btn_common_dialog_double_right:
                // “确认报价”
                if (!TextUtils.isEmpty(mInquiryOrder.endDate) && TimeUtil.isTodayOverDue(mInquiryOrder.endDate)) {
                    ToastUtil.showShortToast(mContext, R.string.io_quote_time_overdue);
                    return;
                }

                if (quoteProducts == null) {
                    ToastUtil.showShortToast(mContext, R.string.io_unit_price_error_tips);
                    return;
                }
                // 检测产品单价是否合法
                for (Product pro : quoteProducts) {
                    if (pro.productUnitPrice == null) {
                        ToastUtil.showShortToast(mContext, R.string.io_unit_price_error_tips);
                        return;
                    }
                    if (pro.productUnitPrice <= 0 || pro.productUnitPrice > 100000) {
                        ToastUtil.showShortToast(mContext, R.string.io_unit_price_range_tips);
                        return;
                    }
                }
                // Unboxing is possible here because a non-null quoteProducts means update has also
                // set finalPrice.
                if (finalPrice > 999999999) {
                    ToastUtil.showShortToast(mContext, R.string.io_total_price_range_tips);
                    return;
                }
                // The dialog is dismissed before the request; the task reports through mHandler
                // rather than through this dialog's views.
                dismiss();
                QuoteInquiryOrderTask quoteTask = new QuoteInquiryOrderTask();
                quotation.totalQuotePrice = finalPrice;
                quotation.productDetails = quoteProducts;
                quoteTask.execute(quotation);
                break;
        }
    }

    @Override
    public void update(Double totalPrice, List<Product> list) {
        finalQuotationTv.setText(DecimalParser.getMoney(String.valueOf(totalPrice)));
        finalPrice = totalPrice;
        // productList has as many entries as products, so the array is sized exactly and filled in
        // list order.
        quoteProducts = list.toArray(new Product[products.length]);
    }

    private class QuoteInquiryOrderTask extends UIConsumingTaskV2<Quotation, ResultEntityV2<Quotation>> {

        @Override
        protected void jobPre() {
            // biz is created once per dialog and reused by doJob and doCancel, which rely on it
            // being set here.
            if (biz == null)
                biz = new InquiryOrderBiz(mContext);
            // The handler receives 1001 before the request and 1002 once it returns, whatever the
            // result.
            mHandler.sendEmptyMessage(1001);
        }

        @Override
        protected ResultEntityV2<Quotation> doJob(Quotation entity) {
            return biz.quoteInquiryOrder(entity);
        }

        @Override
        protected void updateProgress(Quotation entity) {

        }

        @Override
        protected void jobDone(ResultEntityV2<Quotation> result) {
            mHandler.sendEmptyMessage(1002);
            // 1000 is sent on success, and also for rcode 7 after the error message is shown.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "报价成功");
                mHandler.sendEmptyMessage(1000);
                FastQuoteSuccessDialog dialog = new FastQuoteSuccessDialog(getContext(), R.style.CommonDialog);
                dialog.show();
            } else {
                showErrorMsg(result.rcode, result.resultMsg);
                if (result.rcode == 7)
                    mHandler.sendEmptyMessage(1000);
            }

        }

        @Override
        protected void doCancel() {
            biz.cancel();
        }

    }
}
