/*
 * List adapter for the product association dialog. It keeps an internal product list and one
 * selected position, and inflates a fresh row view on each getView call. Row texts and the
 * selection mark are filled only when an item is returned for that position.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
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

public class AssociateProductNoAdapter extends BaseAdapter {


	private Context mContext;

	private List<Product> productList;

	/**
	 * Index of the highlighted row; -1 means no row is selected.
	 */
	public int curSelectedPosition = -1;

	public AssociateProductNoAdapter(Context ctx) {
		this.mContext = ctx;
		productList = new ArrayList<Product>();
	}

	/**
	 * Appends to the existing list instead of replacing it, so calling this twice keeps both
	 * batches; it does not call notifyDataSetChanged itself.
	 */
	public void setData(Product[] products) {
		productList.addAll(Arrays.asList(products));
	}

	/**
	 * Redraws every row so the old selection is cleared and the new one is marked.
	 */
	public void setSelectedPosition(int pos) {
		curSelectedPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Product getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = new HolderView();
		
		// convertView is ignored, so every call inflates and binds a new row and stores its holder
		// as the tag.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dg_order_product_associate_dialog_item, null);

		holderView.buyerProNoTv = (TextView) view
				.findViewById(R.id.tv_associate_product_item_no);
		holderView.proNameTv = (TextView) view
				.findViewById(R.id.tv_associate_product_item_name);
		holderView.proTypeClassifyTv = (TextView) view
				.findViewById(R.id.tv_associate_product_item_classify);
		holderView.proNoTv = (TextView) view
				.findViewById(R.id.tv_associate_product_item_number);
		holderView.selectIv = (ImageView) view
				.findViewById(R.id.iv_associate_product_item);
		view.setTag(holderView);

		Product product = getItem(position);

		if (product != null) {
			holderView.buyerProNoTv.setText(product.productName);
			holderView.proNameTv.setText(String.valueOf(product.productNumber));
			holderView.proTypeClassifyTv.setText(String.valueOf(product.productNumber));
			holderView.proNoTv.setText(String.valueOf(product.productNumber));
			
			// Only the row whose position equals curSelectedPosition gets a selected image; with
			// -1, none does.
			if (position == curSelectedPosition) {
				holderView.selectIv.setSelected(true);
			} else {
				holderView.selectIv.setSelected(false);
			}
		}
		return view;
	}

	class HolderView {
		TextView buyerProNoTv;
		TextView proNameTv;
		TextView proTypeClassifyTv;
		TextView proNoTv;
		ImageView selectIv;
	}

}
