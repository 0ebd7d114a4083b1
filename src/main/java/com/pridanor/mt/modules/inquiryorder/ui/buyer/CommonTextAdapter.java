/*
 * Adapter for a dialog list of plain strings: each row shows one text, and getItem gives the
 * string at the tapped position. The public constructor uses the common dialog row, while
 * subclasses pass their own row layout and text view id through the protected one.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的文字列表弹框适配器(如定标、关闭询价单)，getItem返回所选的文字
 */
public class CommonTextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> strList;
	private final int rowLayout;
	private final int textId;

	public CommonTextAdapter(Context context) {
		// Delegates to the protected constructor with the default row layout and its text view.
		this(context, R.layout.dg_common_dialog_listview_item, R.id.tv_common_dialog_listview_item);
	}

	/**
	 * Rows of the given layout, each text in its view textId.
	 */
	protected CommonTextAdapter(Context context, int rowLayout, int textId) {
		mContext = context;
		strList = new ArrayList<String>();
		this.rowLayout = rowLayout;
		this.textId = textId;
	}

	/**
	 * Replaces the rows with the given texts, in the order the dialog handles their clicks.
	 */
	public void setData(List<String> list) {
		// The texts are copied into the adapter's own list, so later changes to the passed list
		// have no effect; an empty list clears the dialog.
		strList.clear();
		strList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public String getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(rowLayout, parent, false);
			// textId must exist in rowLayout; otherwise textTv is null and setText fails.
			holderView.textTv = (TextView) convertView.findViewById(textId);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.textTv.setText(getItem(position));
		return convertView;
	}

	class HolderView {
		TextView textTv;
	}
}
