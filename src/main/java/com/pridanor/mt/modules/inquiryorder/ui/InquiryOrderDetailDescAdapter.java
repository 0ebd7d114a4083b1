/*
 * Shows a list of DetailDesc rows, each with a title, its content and an arrow that is visible
 * only for clickable rows. setData copies the items and redraws, and getView reuses recycled rows
 * through the HolderView kept in each row's tag.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 询价单、订单详情中的描述信息列表：每行一个标题和内容，可点击的行显示进入箭头
 */
public class InquiryOrderDetailDescAdapter extends BaseAdapter {
	private Context mContext;
	private List<DetailDesc> descList;

	public InquiryOrderDetailDescAdapter(Context context) {
		mContext = context;
		descList = new ArrayList<DetailDesc>();
	}

	/**
	 * Replaces the rows; the positions follow the order of the given list.
	 */
	public void setData(List<DetailDesc> list) {
		// The items are copied, so later changes to the caller's list do not reach the rows until
		// setData is called again.
		descList.clear();
		descList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return descList.size();
	}

	@Override
	public DetailDesc getItem(int position) {
		return descList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A recycled row already holds its HolderView in the tag, so the view lookups run only
		// once per inflated row.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_inquiry_order_desc_item, parent, false);
			holderView.titleTv = (TextView) convertView.findViewById(R.id.tv_io_desc_title);
			holderView.contentTv = (TextView) convertView.findViewById(R.id.tv_io_desc_content);
			holderView.goDetailIv = (ImageView) convertView.findViewById(R.id.iv_io_desc_go_detail);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DetailDesc desc = getItem(position);
		holderView.titleTv.setText(desc.descId);
		holderView.contentTv.setText(desc.descContent);
		// GONE rather than INVISIBLE, so a row that cannot be clicked leaves no empty space where
		// the arrow would be.
		holderView.goDetailIv.setVisibility(desc.isClickable ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class HolderView {
		TextView titleTv;
		TextView contentTv;
		ImageView goDetailIv;
	}
}
