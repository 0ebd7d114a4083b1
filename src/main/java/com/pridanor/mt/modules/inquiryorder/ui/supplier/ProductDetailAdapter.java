/*
 * Shows an inquiry order's products read-only, each row with name, quantity, description and a
 * thumbnail of the first drawing. Rows are recycled through a HolderView kept in the view tag.
 * Tapping a thumbnail opens ProductImgPagerActivity with the whole product list and the tapped
 * position.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {

    private List<Product> productList;
    private LayoutInflater inflate;
    private Context mContext;

    public ProductDetailAdapter(Context context) {
        mContext = context;
        productList = new ArrayList<Product>();
        inflate = LayoutInflater.from(mContext);

    }

    public void setData(Product[] products) {
        productList.clear();
        // Null or empty input leaves the list empty, so getCount returns 0 and no rows are built.
        if (products != null && products.length > 0)
            productList.addAll(Arrays.asList(products));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productList.isEmpty() ? 0 : productList.size();
    }

    @Override
    public Product getItem(int position) {
        // An empty list yields null, but getCount is 0 then, so getView never asks for an item.
        return productList.isEmpty() ? null : productList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HolderView holderView;

        // A null convertView means a new row, so it is inflated and its child views are cached in
        // the tag; otherwise the cached views are reused.
        if (view == null) {
            holderView = new HolderView();
            view = inflate.inflate(R.layout.dg_inquiry_order_detail_product_item, parent, false);
            holderView.productNameTv = (TextView) view.findViewById(R.id.tv_io_detail_product_name);
            holderView.productQuantityTv = (TextView) view.findViewById(R.id.tv_io_detail_product_quantity);
            holderView.productDescTv = (TextView) view.findViewById(R.id.tv_io_detail_product_description);
            holderView.paperIv = (ImageView) view.findViewById(R.id.iv_io_detail_product_paper);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        final Product pro = getItem(position);
        holderView.productNameTv.setText(mContext.getString(R.string.io_detail_product_name, pro.productName));
        holderView.productQuantityTv.setText(mContext.getString(R.string.io_detail_product_quantity, String
            .valueOf(pro.productNumber)));
        holderView.productDescTv.setText(mContext.getString(R.string.io_detail_product_desc, pro.des));

        // 设置图像
        holderView.paperIv.setImageResource(R.drawable.ic_empty_graph_paper);
        if (pro.productDrawings != null && pro.productDrawings.length > 0) {
            // Any exception while reading the first drawing, such as a null entry, falls back to
            // the small default image instead of failing the row.
            try {
                final Drawing drawing = pro.productDrawings[0];
                // Only the first drawing is shown. An empty URL keeps the empty-paper image;
                // otherwise UILAgent loads it with the small default as placeholder.
                if (TextUtils.isEmpty(drawing.drawingUrl))
                    holderView.paperIv.setImageResource(R.drawable.ic_empty_graph_paper);
                else
                    UILAgent.showImage(pro.productDrawings[0].drawingUrl, holderView.paperIv,
                        R.drawable.ic_default_graph_paper_small);
            } catch (Exception e) {
                holderView.paperIv.setImageResource(R.drawable.ic_default_graph_paper_small);
            }
        }

        // A new listener is set on every bind, so a recycled row opens at its current position.
        holderView.paperIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductImgPagerActivity.class);
                // The ArrayList itself is passed as the Serializable extra.
                intent.putExtra("ProductImgPagerActivity.InquiryOrderProduct", (Serializable) productList);
                intent.putExtra("ProductImgPagerActivity.currentPosition", position);
                mContext.startActivity(intent);

            }

        });

        return view;
    }

    private class HolderView {

        TextView productNameTv;
        TextView productQuantityTv;
        TextView productDescTv;
        // 图纸
        ImageView paperIv;
    }
}
