/*
 * Lists the products of a quote, with an editable unit-price field in each row, and keeps a
 * running total. setData resets every product's price to null. Each row's TextWatcher writes the
 * typed price onto its Product, sums quantity times price over all priced products, and hands the
 * sum and the whole list to the UpdateTotalPrice callback, which must be set before any edit.
 * Products are held by reference, so prices land on the caller's objects.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.utils.UnitPriceUtil;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 快速报价界面综合adapter
 */
public class FastQuoteDialogAdapter extends BaseAdapter {

    /** 日志标签 */
    private static final String TAG = FastQuoteDialogAdapter.class.getSimpleName();
    /** 上下文 */
    private Context mContext;
    /** 产品列表 */
    private List<Product> productList;
    /** 加载器 */
    private LayoutInflater inflate;
    /** 更新最终报价额接口 */
    private UpdateTotalPrice updateTotalPrice;

    public FastQuoteDialogAdapter(Context context) {
        mContext = context;
        productList = new ArrayList<Product>();
        inflate = LayoutInflater.from(mContext);
    }

    public void setData(Product[] products) {
        productList.clear();
        // This copies references, not products, so the null reset below and later edits change the
        // entries of the caller's array.
        productList.addAll(Arrays.asList(products));
        // 清除产品转入时自带的单价的影响
        for (Product pro : productList)
            pro.productUnitPrice = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // productList is never null after construction, so this is just the list size.
        return productList == null ? 0 : productList.size();
    }

    @Override
    public Product getItem(int position) {
        return productList == null ? null : productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.i(TAG, "getView: " + position);
        // Every call inflates a new row and attaches a new watcher bound to this position's
        // product, so an edit always writes to the product shown in that row.
        final HolderView holderView = new HolderView();
        View view = inflate.inflate(R.layout.dg_inquiry_order_fast_quote_item, parent, false);
        holderView.productNameTv = (TextView) view.findViewById(R.id.tv_io_fast_quote_product_name);
        holderView.productQuantityTv = (TextView) view.findViewById(R.id.tv_io_fast_quote_product_quantity);
        holderView.productUintPriceEt = (EditText) view.findViewById(R.id.et_io_fast_quote_product_unit_cost);
        view.setTag(holderView);

        final Product product = getItem(position);
        holderView.productNameTv.setText(product.productName);
        holderView.productQuantityTv.setText(product.productNumber.toString());
        // 给值变动监听
        UpdatePriceListerner priceListener = new UpdatePriceListerner(product, holderView.productUintPriceEt);

        // The stored price is written before the watcher is attached, so refilling a row does not
        // recompute the total.
        holderView.productUintPriceEt.setText(product.productUnitPrice == null ? "" : String
            .valueOf(product.productUnitPrice));
        holderView.productUintPriceEt.addTextChangedListener(priceListener);

        return view;
    }

    /**
     * @Description 设置价位引发的最终报价额变化接口
     * @param updateTotalPrice
     */
    public void setUpdateTotalPriceImpl(UpdateTotalPrice updateTotalPrice) {
        this.updateTotalPrice = updateTotalPrice;
    }

    /**
     * @ClassName UpdatePriceListerner
     * @Description 价位一栏监听类
     */
    private class UpdatePriceListerner implements TextWatcher {

        /** 产品 */
        private Product product;
        /** 变动前的文本 */
        private String tempStr;
        private EditText editText;
        /**
         * Rebuilt from zero on each accepted edit.
         */
        private Double totalPrice;

        public UpdatePriceListerner(Product product, EditText et) {
            this.product = product;
            this.editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Text that UnitPriceUtil reports as out of range for the limits 6 and 2 is replaced
            // by the text captured in beforeTextChanged, with the cursor at its end; the price and
            // the total are not updated.
            if (UnitPriceUtil.checkStringOutOfRange(s.toString(), 6, 2)) {
                editText.setSelection(tempStr.length());
                editText.setTextKeepState(tempStr);
            } else {
                UnitPriceUtil.unitPriceListener(s, editText);
                // 设置产品单价值并且更新总价格
                product.productUnitPrice = s.length() == 0 ? 0d : Double.valueOf(s.toString());
                totalPrice = 0d;

                // Example: quantities 10 and 4, with prices 2.5 and not yet typed, give 10 × 2.5 =
                // 25, because the second product is skipped.
                for (Product pro : productList)
                    // 跳过未录入单价的产品
                    if (pro.productUnitPrice != null)
                        totalPrice += pro.productNumber * pro.productUnitPrice;

                // 更新最终报价额
                updateTotalPrice.update(totalPrice, productList);
                Log.d(TAG, String.valueOf(totalPrice));
            }
        }

    }

    private class HolderView {

        TextView productNameTv;
        TextView productQuantityTv;
        EditText productUintPriceEt;

    }

    /**
     * Implemented by FastQuoteDialog, which receives the adapter's own list rather than a copy.
     */
    interface UpdateTotalPrice {

        /**
         * @Description 更新总价
         * @param totalPrice
         *            新总价
         * @param list
         *            产品列表
         * @return void
         */
        void update(Double totalPrice, List<Product> list);

    }
}
