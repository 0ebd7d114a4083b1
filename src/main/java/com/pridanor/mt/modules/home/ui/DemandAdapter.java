/*
 * Shows inquiry-order rows in a list view, using the same append, clear and notify cycle as its
 * data source. getView inflates a row against the parent only when no recycled row is passed in,
 * caches the child views in a HolderView tag, and binds the name, deadline, company, number and a
 * status string for the order at that position. The concern icon depends on the cached login info.
 * It stays hidden when no login is cached, and otherwise it shows only for orders whose attention
 * state is set and is not 1.
 */
package com.pridanor.mt.modules.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.utils.StatusDescParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemandAdapter extends BaseAdapter { 
	
	private Context mContext;
	
    private List<InquiryOrder> inquiryOrderList;
	
	public DemandAdapter(Context context) {
		mContext = context;
		inquiryOrderList = new ArrayList<InquiryOrder>();
	}
	
	/**
	 * Appends rather than replaces, so successive pages add up. A null or empty array is ignored
	 * and no refresh is sent.
	 */
	public void setData(InquiryOrder[] lists){
		if(lists != null && lists.length > 0){
			inquiryOrderList.addAll(Arrays.asList(lists));
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		inquiryOrderList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return inquiryOrderList.isEmpty() ? 0 : inquiryOrderList.size();
	}

	@Override
	public InquiryOrder getItem(int position) {
		// On an empty list this returns null instead of calling get, and getView checks for that
		// before binding anything.
		return inquiryOrderList.isEmpty() ? null : inquiryOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView = null;

		if (convertView == null) {
			holderView = new HolderView();
			// Passing the parent with attachToRoot false applies the item layout's params against
			// the list without adding the row to it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_home_demand_item, parent, false);
			holderView.orderConcernIv = (ImageView)convertView.findViewById(R.id.iv_demand_item_concern);
			holderView.orderNameTv = (TextView)convertView.findViewById(R.id.tv_demand_item_order_name_supplier);
			holderView.orderDeadlineTv = (TextView)convertView.findViewById(R.id.tv_demand_item_order_deadline_supplier);
			holderView.orderCompanyTv = (TextView)convertView.findViewById(R.id.tv_demand_item_order_company_supplier);
			holderView.orderNumTv = (TextView)convertView.findViewById(R.id.tv_demand_item_order_number_supplier);
			holderView.orderStatusTv = (TextView)convertView.findViewById(R.id.tv_demand_status_supplier);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView)convertView.getTag();
		}
		InquiryOrder io = getItem(position);
		if(io != null){

            // Login is checked for each row as it is bound. Without cached login info the icon is
            // hidden whatever the order's attention state is.
            if(PridanorCache.getLoginInfo(mContext) == null){
                holderView.orderConcernIv.setVisibility(View.GONE);
            } else {
                // A null attention state, or the value 1, hides the icon. For example, an
                // attentState of 0 or 2 shows the checked icon. Setting GONE in both branches
                // keeps a recycled row from keeping the icon.
                if(io.attentState != null && io.attentState != 1){
                    holderView.orderConcernIv.setBackgroundResource(R.drawable.ic_concern_checked);
                    holderView.orderConcernIv.setVisibility(View.VISIBLE);
                } else {
                    holderView.orderConcernIv.setVisibility(View.GONE);
                }
            }

			holderView.orderNameTv.setText(io.inquiryOrderName);
			holderView.orderDeadlineTv.setText(io.endDate);
			holderView.orderCompanyTv.setText(io.companyName);
			holderView.orderNumTv.setText(io.inquiryOrderNo);
			// The whole order and the fixed code 1002 go to StatusDescParser to build the text. A
			// null status clears the field so that a recycled row does not show the status of its
			// previous order.
			if (io.status != null) {
				holderView.orderStatusTv.setText(StatusDescParser.getSupplierInquiryOrderStatusString(
						mContext, io, 1002));
			} else {
				holderView.orderStatusTv.setText("");
			}
		}
		return convertView;
	}
	
	private class HolderView {
		ImageView orderConcernIv;
		TextView orderNameTv;
		TextView orderDeadlineTv;
		TextView orderCompanyTv;
		TextView orderNumTv;
		TextView orderStatusTv;
	}

}
