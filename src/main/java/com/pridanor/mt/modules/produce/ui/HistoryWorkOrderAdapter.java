/*
 * Backs the history list: it holds orders appended page by page, binds each row through a recycled
 * HolderView, and lets one row at a time show its expanded section. Tapping a row's count area
 * toggles curShowPosition through MyOnClickListener, and notifyDataSetChanged redraws the visible
 * rows against the new value. Row labels depend on the static HistoryWorkOrderActivity.isWorkOrder
 * flag.
 */
package com.pridanor.mt.modules.produce.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.ProductOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryWorkOrderAdapter extends BaseAdapter {

	private List<ProductOrder> productOrders;
	private Context context;
	/**
	 * -1 means no row is expanded; only the row whose position equals this shows historyTaskLl.
	 */
	private int curShowPosition = -1; // 当前点击的view position

	public HistoryWorkOrderAdapter(Context context) {
		this.context = context;
		productOrders = new ArrayList<ProductOrder>();
	}

	@Override
	public int getCount() {
		return productOrders == null ? 0 : productOrders.size();
	}

	/**
	 * Appends rather than replaces, so a caller wanting a fresh list calls clearData first; a null
	 * array adds nothing but still refreshes the view.
	 */
	public void setData(ProductOrder[] productOrder) {

		if (productOrder != null) {
			productOrders.addAll(Arrays.asList(productOrder));
		}

		notifyDataSetChanged();

	}

	public void clearData() {
		productOrders.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the position itself, not the order stored at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dg_produce_finish_workorder_list_item, parent,
					false);
			holderView.produceOrderTv = (TextView) convertView
					.findViewById(R.id.tv_product_order_no);
			holderView.sellOrderTv = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holderView.taskCountTv = (TextView) convertView
					.findViewById(R.id.tv_total_num);
			holderView.codeTv = (TextView) convertView
					.findViewById(R.id.tv_product_work_code);
			holderView.countsTv = (TextView) convertView
					.findViewById(R.id.tv_current_num);
			holderView.produceOrFinishTv = (TextView) convertView
					.findViewById(R.id.tv_produce_or_finish);
			holderView.produceOrFinishActTv = (TextView) convertView
					.findViewById(R.id.tv_task_or_finish_counts);
			holderView.countRl = (LinearLayout) convertView
					.findViewById(R.id.rl_finish_count);
			holderView.historyTaskLl = (LinearLayout) convertView
					.findViewById(R.id.ll_history_work_order);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		ProductOrder productOrderTemp = productOrders.get(position);

		holderView.produceOrderTv.setText(productOrderTemp.productOrderNo);
		holderView.sellOrderTv.setText(productOrderTemp.orderNo);
		holderView.codeTv.setText(productOrderTemp.operCode);
		holderView.taskCountTv.setText(String
				.valueOf(productOrderTemp.totalNum));
		holderView.countsTv.setText(String
				.valueOf(productOrderTemp.currentNum));
		// Picks the label pair from the activity's static flag at bind time, so rows reflect its
		// value when they are drawn.
		if (HistoryWorkOrderActivity.isWorkOrder) {

			holderView.produceOrFinishTv
					.setText(R.string.produce_counts);
			holderView.produceOrFinishActTv.setText(R.string.task_counts);
		} else {
			holderView.produceOrFinishTv.setText(R.string.finish_counts);
			holderView.produceOrFinishActTv.setText(R.string.finish_task_counts);
		}

		// Both branches set visibility because a recycled view may still carry the state of the
		// row it showed before; the white background is reset only for collapsed rows.
		if (curShowPosition == position) {
			holderView.historyTaskLl.setVisibility(View.VISIBLE);
		} else {
			holderView.historyTaskLl.setVisibility(View.GONE);
			holderView.countRl.setBackgroundResource(R.color.white);
		}

		// A new listener on each bind ties the click to the position bound now, not the one the
		// recycled view held earlier.
		holderView.countRl.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	class HolderView {
		TextView produceOrderTv;
		TextView sellOrderTv;
		TextView taskCountTv;
		TextView countsTv;
		TextView codeTv;
		TextView produceOrFinishTv;
		TextView produceOrFinishActTv;
		LinearLayout countRl;
		LinearLayout historyTaskLl;

	}

	/**
	 * 监听事件
	 */
	class MyOnClickListener implements View.OnClickListener {
		int position;

		MyOnClickListener(int position) {
			this.position = position;
		}

		/**
		 * Example: with row 2 expanded, tapping row 2 sets -1 and collapses it, while tapping row
		 * 5 moves the expansion to 5, so at most one row is open.
		 */
		@Override
		public void onClick(View v) {
			if (curShowPosition == position) {
				curShowPosition = -1;
			} else {
				curShowPosition = position;
			}
			notifyDataSetChanged();

		}

	}

}
