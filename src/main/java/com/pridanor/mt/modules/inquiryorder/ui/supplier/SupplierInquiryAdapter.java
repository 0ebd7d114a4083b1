/*
 * Backs a list of inquiry orders on the supplier side, one row per order showing name, deadline,
 * company, number, status and a concern icon. Callers grow the list with setData, which appends,
 * empty it with clearData, or drop one row with deleteItem. Each change calls notifyDataSetChanged
 * so the list view redraws. getView reuses rows through a holder kept in the view tag, so every
 * field of a row is set on each call to overwrite values left from the order it showed before.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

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

public class SupplierInquiryAdapter extends BaseAdapter {
    private List<InquiryOrder> inquiryOrderList;
    private LayoutInflater inflate;
    private Context mContext;

    public SupplierInquiryAdapter(Context context) {
        this.mContext = context;
        inquiryOrderList = new ArrayList<InquiryOrder>();
        inflate = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces, so a refresh needs clearData first. Null or empty input leaves
     * the list unchanged and sends no notification.
     */
    public void setData(InquiryOrder[] lists) {
        if (lists != null && lists.length > 0) {
            inquiryOrderList.addAll(Arrays.asList(lists));
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        inquiryOrderList.clear();
        notifyDataSetChanged();
    }

    /**
     * position must lie inside the list; otherwise List.remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        inquiryOrderList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return inquiryOrderList == null ? 0 : inquiryOrderList.size();
    }

    @Override
    public InquiryOrder getItem(int position) {
        return inquiryOrderList == null ? null : inquiryOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means there is no row to recycle: a new row is inflated, its views
        // are looked up once and kept in a HolderView tag. Recycled rows read that holder back
        // instead.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflate.inflate(R.layout.dg_inquiry_order_list_item_supplier, parent, false);
            holderView.orderConcernIv = (ImageView) convertView.findViewById(R.id.iv_io_item_concern);
            holderView.orderNameTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_name_supplier);
            holderView.orderDeadlineTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_deadline_supplier);
            holderView.orderCompanyTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_company_supplier);
            holderView.orderNumTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_number_supplier);
            holderView.orderStatusTv = (TextView) convertView.findViewById(R.id.tv_io_status_supplier);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        InquiryOrder io = getItem(position);
        // Without login info, the concern icon is hidden whatever the order's attentState is.
        if (PridanorCache.getLoginInfo(mContext) == null) {
            holderView.orderConcernIv.setVisibility(View.GONE);
        } else {
            // attentState 为空或为 1 时不显示关注图标
            if (io.attentState == null || io.attentState == 1) {
                holderView.orderConcernIv.setVisibility(View.GONE);
                holderView.orderConcernIv.setBackgroundResource(R.drawable.ic_concern_normal);
            } else {
                // Any attentState other than null or 1, for example 0 or 2, shows the checked
                // icon.
                holderView.orderConcernIv.setVisibility(View.VISIBLE);
                holderView.orderConcernIv.setBackgroundResource(R.drawable.ic_concern_checked);
            }
        }
        holderView.orderNameTv.setText(io.inquiryOrderName);
        holderView.orderDeadlineTv.setText(io.endDate);
        holderView.orderCompanyTv.setText(io.companyName);
        holderView.orderNumTv.setText(io.inquiryOrderNo);
        // The empty-string branch clears status text that a recycled row may still hold. Otherwise
        // the text comes from StatusDescParser with the constant 1002.
        if (io.status != null) {
            holderView.orderStatusTv.setText(StatusDescParser.getSupplierInquiryOrderStatusString(mContext, io, 1002));
        } else {
            holderView.orderStatusTv.setText("");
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
