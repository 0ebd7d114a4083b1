/*
 * Keeps a growing list of orders and binds each one to a list row for the order list screen.
 * setData appends a batch and clearData empties the list, and both tell the list view to redraw.
 * getView reuses row views through a tag-held holder and sets every text field on each call, using
 * empty text for missing values so a reused row shows no text from an earlier order.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.utils.StatusDescParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private Context mContext;
	private List<Order> orderList;

	public OrderAdapter(Context context) {
		mContext = context;
		orderList = new ArrayList<Order>();
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Adds the batch after the orders already held rather than replacing them; a null or empty
	 * array changes nothing and sends no change notification, so a caller that wants a fresh list
	 * calls clearData first.
	 */
	public void setData(Order[] orders) {
		if (orders != null && orders.length > 0) {
			orderList.addAll(Arrays.asList(orders));
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		orderList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Order getItem(int position) {
		return orderList == null ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id passed to click callbacks cannot tell rows apart;
		// callers look rows up by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// With no view to reuse, a row is inflated, its five text views are looked up once, and
		// the holder is stored as the view's tag so later reuse skips the lookups.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflate.inflate(R.layout.dg_order_list_item, parent,
					false);
			holderView.orderNameTv = (TextView) convertView
					.findViewById(R.id.tv_order_item_order_name);
			holderView.endDateTv = (TextView) convertView
					.findViewById(R.id.tv_order_item_deadline_date);
			holderView.compantNameTv = (TextView) convertView
					.findViewById(R.id.tv_order_item_order_company);

			holderView.orderNoTv = (TextView) convertView
					.findViewById(R.id.tv_order_item_order_number);

			holderView.orderStateTv = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			convertView.setTag(holderView);
		}

		else {
			holderView = (HolderView) convertView.getTag();
		}

		Order order = getItem(position);
		// When inquiryOrder is null its three fields are set to empty text, since a reused row may
		// still show another order's values.
		if (order.inquiryOrder != null) {

			holderView.orderNameTv.setText(order.inquiryOrder.inquiryOrderName);

			// The deadline is shown through the order_delivery_date format string only when it is
			// non-empty; otherwise the field is cleared.
			if(!TextUtils.isEmpty(order.inquiryOrder.deliveryDate))
			{
				holderView.endDateTv.setText(mContext.getString(R.string.order_delivery_date,order.inquiryOrder.deliveryDate));
			} else {
				holderView.endDateTv.setText("");
			}

			holderView.compantNameTv.setText(order.inquiryOrder.companyName);

		} else {
			holderView.orderNameTv.setText("");
			holderView.endDateTv.setText("");
			holderView.compantNameTv.setText("");
		}

		holderView.orderNoTv.setText(order.orderNo);

		if (order.status != null) {
			// The status text is built from the order, the role type in the cached login info, and
			// the fixed argument 1002.
			String statusString = StatusDescParser.getOrderString(mContext,
					order, PridanorCache.getLoginInfo(mContext).roleType,
					1002);
			holderView.orderStateTv.setText(statusString);

		} else {
			holderView.orderStateTv.setText("");
		}
		
		return convertView;
	}

	/**
	 * Holds one row's text views so getView can refill them without searching the layout again.
	 */
	private class HolderView {
		TextView orderNameTv;// 订单名称
		TextView endDateTv;// 截止日期
		TextView compantNameTv;// 公司名称
		TextView orderNoTv;// 订单号
		TextView orderStateTv; // 订单状态
	}
}
