/*
 * Feeds a list view with buyer inquiry orders, one row per order showing number, name, tender way,
 * company, deadline and status. Callers add orders with setData, which appends and refreshes, and
 * empty the list with clearData. getView reuses row views through a HolderView kept as the view
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.utils.StatusDescParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuyerInquiryAdapter extends BaseAdapter {
	
	private LayoutInflater inflate;
	/**
	 * Created empty in the constructor and only changed by setData and clearData, so the null
	 * checks in getCount and getItem never see null here.
	 */
	private List<InquiryOrder> inquiryOrderList;
	private Context mContext;
	
	public BuyerInquiryAdapter(Context context) {
		this.mContext = context;
		this.inquiryOrderList = new ArrayList<InquiryOrder>();
		this.inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Appends rather than replaces, so calling it twice with the same array shows every order
	 * twice; callers wanting a fresh list call clearData first. A null or empty array is ignored
	 * and triggers no redraw.
	 */
	public void setData(InquiryOrder[] lists) {
		if (lists != null && lists.length > 0) {
			this.inquiryOrderList.addAll(Arrays.asList(lists));
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.inquiryOrderList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.inquiryOrderList == null ? 0 : this.inquiryOrderList.size();
	}

	@Override
	public InquiryOrder getItem(int position) {
		return this.inquiryOrderList == null ? null : this.inquiryOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView==null) {
			holderView = new HolderView();
			convertView = inflate.inflate(R.layout.dg_inquiry_order_list_item_buyer, parent, false);
			holderView.orderNumTv = (TextView)convertView.findViewById(R.id.tv_io_item_order_number_buyer);
			holderView.orderNameTv = (TextView)convertView.findViewById(R.id.tv_io_item_order_name_buyer);
			holderView.orderTypeTv = (TextView)convertView.findViewById(R.id.tv_io_item_order_tender_type);
			holderView.orderCompanyTv = (TextView)convertView.findViewById(R.id.tv_io_item_order_company_buyer);
			holderView.orderDeadlineTv = (TextView)convertView.findViewById(R.id.tv_io_item_order_deadline_buyer);
			holderView.orderStatusTv = (TextView)convertView.findViewById(R.id.tv_io_status_buyer);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		
		InquiryOrder io = getItem(position);
		holderView.orderNumTv.setText(io.inquiryOrderNo);
		holderView.orderNameTv.setText(io.inquiryOrderName);
		// The tender way text gets a trailing "--" separator. With no tender way the field is set
		// to empty text so a recycled row does not keep an earlier order's text.
		if (io.bidInviteWay!=null) {
			holderView.orderTypeTv.setText(StatusDescParser.getBidInviteWayString(mContext, io.bidInviteWay) + "--" );
		} else {
			holderView.orderTypeTv.setText("");
		}
		holderView.orderCompanyTv.setText(io.companyName);
		holderView.orderDeadlineTv.setText(io.endDate);
		// The status text comes from the parser, given the order's status and the fixed value
		// 1002.
		holderView.orderStatusTv.setText(StatusDescParser.getBuyerInquiryOrderStatusString(mContext, io.status, 1002));
		
		return convertView;
		
	}
	class HolderView {
		TextView orderNumTv;
		TextView orderNameTv;
		TextView orderTypeTv;
		TextView orderCompanyTv;
		TextView orderDeadlineTv;
		TextView orderStatusTv;
	}
}
