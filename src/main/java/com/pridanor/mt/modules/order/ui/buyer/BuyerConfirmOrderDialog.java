/*
 * Lets the buyer review the bid quotation of an order, change unit prices per product, and confirm
 * the order. setData must run before the dialog is shown, because onCreate and fillInContent read
 * mQuotation and mProducts. mProducts is the quotation's own array, so the Product objects are
 * shared with the order. ConfirmOrderAdapter builds one row per product, each with a price
 * EditText. Each row's UpdatePriceListerner checks the input, writes it into
 * product.productUnitPrice, sums all products into totalPrice, and refreshes the final-quote view.
 * Confirm checks the ranges and sends a new Quotation through DetermineOrderTask. That task
 * signals the caller's Handler with messages 2001, 2002 and 2000.
 */
package com.pridanor.mt.modules.order.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.common.utils.UnitPriceUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class BuyerConfirmOrderDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = BuyerConfirmOrderDialog.class.getSimpleName();
    private LayoutInflater inflate;
    private Order mOrder;
    private Product[] mProducts;
    /**
     * Starts as the quotation's total and is recomputed from scratch on every accepted price edit;
     * it may be null if the quotation carries no total, which the confirm check allows.
     */
    private Double totalPrice;// 最终报价
    // UI 相关
    private TextView finalQuotationTv;
    private Handler mHandler;

    private Quotation mQuotation;

    private DetermineOrderTask determineOrderTask;// 需方确认订单异步任务

    public BuyerConfirmOrderDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores references only: the products array and its Product objects stay those of
     * order.inquiryOrder.bidQuotation, so later edits change the caller's order.
     */
    public void setData(Order order, Handler handler) {
        mOrder = order;
        mQuotation = mOrder.inquiryOrder.bidQuotation;
        mProducts = mQuotation.productDetails;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.order_status_waiting_confirm_order_title);
        setBtnText(R.string.cancel, R.string.io_confirm_quotation);
        doubleLeftBtn.setOnClickListener(this);
        doubleRightBtn.setOnClickListener(this);
        // Inflated against contentLl without attaching, so the root's layout params are resolved
        // for that container before setContentLayout adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_confirm_order_dialog, contentLl, false);
        // Used by the adapter's getView to inflate each row.
        inflate = LayoutInflater.from(getContext());
        fillInContent(view);
        setContentLayout(view);
    }

    private void fillInContent(View view) {
        ListView quotationLv = (ListView) view.findViewById(R.id.lv_order_confirm);// 最新的报价列表
        finalQuotationTv = (TextView) view.findViewById(R.id.tv_order_confirm_final_quotation);// 最终报价
        ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter();
        quotationLv.setAdapter(confirmOrderAdapter);
        // The initial figure comes from the quotation, not from a sum over products; it is only
        // replaced once a row watcher accepts an edit.
        totalPrice = mQuotation.totalQuotePrice;
        finalQuotationTv.setText(DecimalParser.getMoney(String.valueOf(totalPrice)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_common_dialog_double_left:// 取消
            // Edits were written straight into the shared Product objects, so cancel restores each
            // price to primevalUnitPrice before dismissing.
            for (Product pro : mProducts) {
                pro.productUnitPrice = pro.primevalUnitPrice;
            }
            dismiss();
            break;
        case R.id.btn_common_dialog_double_right:// 确认订单
            // 判断是否超大范围
            for (Product pro : mProducts) {
                // A null price means the row was never edited, so the original price is used for
                // both the check and the request.
                if (pro.productUnitPrice == null) {
                    pro.productUnitPrice = pro.primevalUnitPrice;
                }
                // The valid unit price range is above 0 and up to 10 * 10 * 1000 = 100000. For
                // example, 0 is rejected, 100000 passes, and 100000.01 is rejected. The first bad
                // product shows a toast and stops the confirm, so no task is started.
                if (pro.productUnitPrice == null || pro.productUnitPrice <= 0 || pro.productUnitPrice > 10 * 10 * 1000) {
                    ToastUtil.showShortToast(getContext(), R.string.io_unit_price_range_tips);
                    return;
                }
            }
            // A null total skips this check.
            if (totalPrice != null && totalPrice > 999999999) {// 99999.9999万
                ToastUtil.showShortToast(getContext(), R.string.io_total_price_range_tips);
                return;
            }
            // A fresh Quotation carries the order number, the current total and the same products
            // array, with the edited prices.
            Quotation quotation = new Quotation();
            quotation.orderNo = mOrder.orderNo;
            quotation.totalQuotePrice = totalPrice;
            quotation.productDetails = mProducts;
            // 开启异步任务-确认订单
            determineOrderTask = new DetermineOrderTask();
            determineOrderTask.execute(quotation);
            // The dialog closes right after the task starts; progress, refresh and errors go
            // through mHandler and showErrorMsg.
            dismiss();
            break;
        default:
            break;
        }

    }

    /**
     * 需方确认订单异步任务
     */
    class DetermineOrderTask extends UIConsumingTaskV2<Quotation, ResultEntityV2<Quotation>> {
        OrderBiz biz;

        @Override
        protected void jobPre() {
            // Created lazily so doJob and doCancel share one instance.
            if (biz == null) {
                biz = new OrderBiz(getContext());
            }
            // 显示进度条
            mHandler.sendEmptyMessage(2001);
        }

        @Override
        protected ResultEntityV2<Quotation> doJob(Quotation entity) {
            return biz.determineOrder(entity);
        }

        @Override
        protected void jobDone(ResultEntityV2<Quotation> result) {
            // 关闭进度条
            mHandler.sendEmptyMessage(2002);
            // 判断返回码
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                LogUtil.i(TAG, "需方确认订单成功");
                // 刷新订单列表
                mHandler.sendEmptyMessage(2000);
            } else {
                LogUtil.i(TAG, "需方确认订单失败");
                showErrorMsg(result.rcode, result.resultMsg);
            }
        }

        @Override
        protected void updateProgress(Quotation entity) {

        }

        @Override
        protected void doCancel() {
            biz.cancel();

        }
    }

    class ConfirmOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against setData not having been called, so the list is just empty.
            return mProducts == null ? 0 : mProducts.length;
        }

        @Override
        public Product getItem(int position) {
            return mProducts == null ? null : mProducts[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 创建item视图
            HolderView holderView = new HolderView();
            convertView = inflate.inflate(R.layout.dg_order_buyer_confirm_order_dialog_item, parent, false);
            holderView.productNameTv = (TextView) convertView.findViewById(R.id.tv_confirm_order_product_name);// 商品名称
            holderView.productQuantityTv = (TextView) convertView.findViewById(R.id.tv_confirm_order_product_quantity);// 商品数量
            holderView.primevalUnitPriceTv = (TextView) convertView
                    .findViewById(R.id.tv_confirm_order_product_origin_unit_price);// 原始单价
            holderView.newestUintPriceEt = (EditText) convertView
                    .findViewById(R.id.et_confirm_order_product_your_unit_price);// 你的单价
            convertView.setTag(holderView);

            // 绑定数据
            Product pro = getItem(position);
            holderView.productNameTv.setText(pro.productName);
            String quantity = getContext().getString(R.string.order_quantity, String.valueOf(pro.productNumber));
            holderView.productQuantityTv.setText(quantity);
            String primevalUnitPrice = getContext().getString(R.string.order_origin_unit_price, DecimalParser.getMoney(String.valueOf(pro.primevalUnitPrice)));
            holderView.primevalUnitPriceTv.setText(primevalUnitPrice);
            // The watcher is created before the first setText but added after it, so filling in
            // the starting price does not trigger a recalculation.
            UpdatePriceListerner priceListener = new UpdatePriceListerner(pro, holderView.newestUintPriceEt);
            // 未修改过单价时显示原始单价
            if (pro.productUnitPrice == null) {
                holderView.newestUintPriceEt.setText(String.valueOf(pro.primevalUnitPrice));
            } else {
                holderView.newestUintPriceEt.setText(String.valueOf(pro.productUnitPrice));
            }
            holderView.newestUintPriceEt.addTextChangedListener(priceListener);
            return convertView;
        }

        private class HolderView {
            private TextView productNameTv;// 商品名称
            private TextView productQuantityTv;// 商品数量
            private TextView primevalUnitPriceTv;// 原始单价
            private EditText newestUintPriceEt;// 你的单价
        }

        /*
         * 监听单价更新 有效范围6,2
         */
        private class UpdatePriceListerner implements TextWatcher {
            private EditText editText;
            private Product product;
            /**
             * Text as it was before the current change, used to undo an edit that the range check
             * rejects.
             */
            private String tempStr;

            public UpdatePriceListerner(Product product, EditText et) {
                super();
                this.product = product;
                this.editText = et;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempStr = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // UnitPriceUtil.checkStringOutOfRange, with the limits 6 and 2, decides whether
                // the new text is accepted.
                if (!UnitPriceUtil.checkStringOutOfRange(s.toString(), 6, 2)) {// 根据规则，输入的合理
                    UnitPriceUtil.unitPriceListener(s, editText);
                    // Empty text is stored as 0; otherwise the text is parsed, so "12.5" stores
                    // 12.5.
                    product.productUnitPrice = s.length() == 0 ? 0 : Double.valueOf(s.toString());
                    // 从新计算总价
                    totalPrice = 0.0;
                    for (Product pro : mProducts) {
                        if (pro.productUnitPrice == null) {
                            pro.productUnitPrice = 0.0;
                        }
                        if (pro.productNumber == null) {
                            pro.productNumber = 0;
                        }
                        totalPrice += pro.productNumber * pro.productUnitPrice;

                    }
                    finalQuotationTv.setText(DecimalParser.getMoney(String.valueOf(totalPrice)));
                } else {
                    // Restoring the old text makes this watcher run again with the previous value.
                    editText.setText(tempStr);
                }
            }

        }

    }

}
