/*
 * Shows a list of products in rows, each with its name, classify name and product number. Rows
 * come from setData, and each call appends its products after the rows already held. One row can
 * be marked as chosen. getView compares each row's productNo with the selected product's
 * supplyProductNo, or with its productNo when supplyProductNo is null, and sets the row image's
 * selected state from that comparison. Setting data or a selection calls notifyDataSetChanged so
 * the list redraws. Rows reuse recycled views through a holder kept in each view's tag.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssociateProductNumAdapter extends BaseAdapter {
	private List<Product> productList;
	/**
	 * The product that rows are compared against to decide which row is marked; when null, getView
	 * leaves each image's selected state unchanged.
	 */
	private Product curSelectedProduct;
	private LayoutInflater inflate;
	private Context mContext;
	
	public AssociateProductNumAdapter(Context ctx) {
		mContext = ctx;
		productList = new ArrayList<Product>();
		inflate = LayoutInflater.from(mContext);
	}
	
	public Product getCurSelectedProduct() {
		return curSelectedProduct;
	}

	public void setCurSelectedProduct(Product curSelectedProduct) {
		this.curSelectedProduct = curSelectedProduct;
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so repeated calls build up pages in order; a null or empty
	 * array adds nothing but still triggers a redraw.
	 */
	public void setData(Product[] products) {
		if (products != null && products.length > 0) {
			productList.addAll(Arrays.asList(products));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}

	@Override
	public Product getItem(int position) {
		// Positions are counted over productList alone, so callers whose list has header rows must
		// subtract the header count first; an out-of-range position throws from List.get.
		return productList == null ? null : productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify items by position rather than by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A view is inflated and its children looked up only when none is recycled; recycled views
		// take their holder back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflate.inflate(
					R.layout.dg_order_product_associate_dialog_item, parent,
					false);
			holderView.proNameTv = (TextView) convertView
					.findViewById(R.id.tv_associate_product_item_name);
			holderView.proTypeClassifyTv = (TextView) convertView
					.findViewById(R.id.tv_associate_product_item_classify);
			holderView.proNoTv = (TextView) convertView
					.findViewById(R.id.tv_associate_product_item_number);
			holderView.selectIv = (ImageView) convertView
					.findViewById(R.id.iv_associate_product_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		Product product = getItem(position);
		if (product != null) {
			// Empty text is set explicitly because a recycled view would otherwise keep the
			// previous row's text.
			if (!TextUtils.isEmpty(product.productName))
				holderView.proNameTv.setText(product.productName);
			else
				holderView.proNameTv.setText("");

			if (product.productClassify != null
					&& !TextUtils
							.isEmpty(product.productClassify.classifyName))
				holderView.proTypeClassifyTv
						.setText(product.productClassify.classifyName);
			else
				holderView.proTypeClassifyTv.setText("");

			if (!TextUtils.isEmpty(product.productNo))
				holderView.proNoTv.setText(product.productNo);
			else
				holderView.proNoTv.setText("");

			// Example: if the selected product has supplyProductNo "A1", only the row whose
			// productNo is "A1" is marked; a row with a null productNo is never marked.
			if (curSelectedProduct != null) {
				if (curSelectedProduct.supplyProductNo != null) {
					holderView.selectIv
							.setSelected(product.productNo != null && product.productNo
									.equals(curSelectedProduct.supplyProductNo));
				} else {
					holderView.selectIv
							.setSelected(product.productNo != null && product.productNo
									.equals(curSelectedProduct.productNo));
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one row so getView avoids repeated findViewById calls.
	 */
	class HolderView {
		TextView proNameTv;
		TextView proTypeClassifyTv;
		TextView proNoTv;
		ImageView selectIv;
	}

}
