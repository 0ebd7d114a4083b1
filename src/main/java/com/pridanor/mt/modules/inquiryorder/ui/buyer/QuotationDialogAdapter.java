/*
 * Backs the supplier quotation list in QuotationDialog, showing each quotation's company name,
 * quote type and formatted total price, with a check mark on the selected row. setData appends
 * quotations and setSelectedPosition moves the mark. Both call notifyDataSetChanged, so getView
 * redraws the rows from the list and the stored position.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.common.utils.StatusDescParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc:[企业询价单中心-企业采购商-查询供应商报价詳情的弹出框里面的adapter]<br>
 */
public class QuotationDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<Quotation> quotationList;
	private LayoutInflater inflate;
	/**
	 * -1 matches no row position, so nothing is checked until setSelectedPosition is called.
	 */
	private int curSelected = -1;

	public QuotationDialogAdapter(Context context) {
		mContext = context;
		quotationList = new ArrayList<Quotation>();
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Appends instead of replacing, so calling it twice with the same two quotations gives four
	 * rows. Null or empty input returns without a refresh.
	 */
	public void setData(Quotation[] quotations) {
		if (quotations == null || quotations.length <= 0) {
			return;
		}
		quotationList.addAll(Arrays.asList(quotations));
		notifyDataSetChanged();
	}

	/**
	 * Stores only the index, not the quotation; the dialog fetches the item itself with getItem.
	 */
	public void setSelectedPosition(int pos) {
		curSelected = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return quotationList.size();
	}

	@Override
	public Quotation getItem(int position) {
		return quotationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Rows are recycled: a view is inflated and its children cached in a HolderView tag only
		// the first time, and reused views take the cached holder.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflate.inflate(
					R.layout.dg_inquiry_order_detail_supplier_quote_dialog_item,
					parent, false);
			holderView.companyNameTv = (TextView) convertView
					.findViewById(R.id.tv_io_detail_supplier_quote_company);
			holderView.typeTv = (TextView) convertView
					.findViewById(R.id.tv_io_detail_supplier_quote_type);
			holderView.priceTv = (TextView) convertView
					.findViewById(R.id.tv_io_detail_supplier_quote_price);
			holderView.checkIv = (ImageView) convertView
					.findViewById(R.id.iv_io_detail_supplier_quote);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		Quotation quotation = getItem(position);
		// Every field is set on every call, with empty text for a missing name or type, so a
		// recycled row shows none of the previous row's values.
		String companyName = "";

		if (quotation.supplier != null
				&& !TextUtils.isEmpty(quotation.supplier.companyName)) {
			companyName = quotation.supplier.companyName;
		}

		holderView.companyNameTv.setText(companyName);
		// The price is turned into a string by concatenation before DecimalParser formats it.
		holderView.priceTv.setText(DecimalParser.getMoney(quotation.totalQuotePrice + ""));
		if (quotation.quoteType != null) {
			String tyep = StatusDescParser.getQuotationType(mContext,
					quotation.quoteType.intValue());
			holderView.typeTv.setText(tyep);
		} else {
			holderView.typeTv.setText("");
		}

		// Both branches set the state, so a recycled row that was checked before gets cleared.
		if (position == curSelected) {
			holderView.checkIv.setSelected(true);
		} else {
			holderView.checkIv.setSelected(false);
		}

		return convertView;
	}

	class HolderView {
		TextView companyNameTv;
		TextView typeTv;
		ImageView checkIv;
		TextView priceTv;
	}

}
