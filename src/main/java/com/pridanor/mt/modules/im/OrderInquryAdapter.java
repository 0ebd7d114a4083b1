/*
 * Backs the order and inquiry picker list with a single-choice checkbox on each row. Rows live in
 * orderAndInquiryModels; isSelected maps each position to its checked state and is rebuilt
 * all-false whenever setData appends, while beSelectedData holds at most the one checked model,
 * which the activity reads. getView fills each row by orderType and the logged-in role, and its
 * checkbox handler unchecks every other position before toggling the tapped one.
 */
package com.pridanor.mt.modules.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.im.model.OrderAndInquiryModel;
import com.pridanor.mt.modules.im.utils.DateUtils;
import com.pridanor.mt.modules.im.utils.SatusParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInquryAdapter extends BaseAdapter {
    private Context mContext;
    private boolean orderType;
    private List<OrderAndInquiryModel> orderAndInquiryModels;
    /**
     * Read directly by the activity; holds the single checked model, or is empty.
     */
    public List<OrderAndInquiryModel> beSelectedData = new ArrayList<OrderAndInquiryModel>();
    /**
     * Null until the first non-empty setData; while null, getView leaves each checkbox as it is.
     */
    private Map<Integer, Boolean> isSelected;

    public OrderInquryAdapter(Context context, boolean oderType) {
        mContext = context;
        this.orderType = oderType;
        orderAndInquiryModels = new ArrayList<OrderAndInquiryModel>();
    }

    @SuppressLint("UseSparseArrays")
	private void clearAllCheck() {
        // With no rows, the existing selection state is left as is.
        if (orderAndInquiryModels == null || orderAndInquiryModels.size() == 0) {
            return;
        }
        // Each position starts unchecked and the selection is emptied, so any append drops the
        // current choice.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < orderAndInquiryModels.size(); i++) {
            isSelected.put(i, false);
        }
        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }
    }

    /**
     * 设置数据
     * 
     * @param lists 数据列表
     */
    public void setData(List<OrderAndInquiryModel> lists) {
        // Appends; call clearData first to replace the rows.
        orderAndInquiryModels.addAll(lists);
        clearAllCheck();
        notifyDataSetChanged();
    }

    /**
     * 清除原有的数据
     */
    public void clearData() {
        // isSelected is not rebuilt here; the next setData rebuilds it for the new row count.
        orderAndInquiryModels.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除item
     * 
     * @param position
     */
    public void deleteItem(int position) {
        // Shifts selection entries down after the removal. Example: 4 rows, delete position 1:
        // keys 1 and 2 take the values of keys 2 and 3, then key 3 is removed.
        OrderAndInquiryModel removed = orderAndInquiryModels.remove(position);
        beSelectedData.remove(removed);
        if (isSelected != null) {
            for (int i = position; i < orderAndInquiryModels.size(); i++) {
                isSelected.put(i, isSelected.get(i + 1));
            }
            isSelected.remove(orderAndInquiryModels.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderAndInquiryModels == null ? 0 : orderAndInquiryModels.size();
    }

    @Override
    public OrderAndInquiryModel getItem(int position) {
        return orderAndInquiryModels == null ? null : orderAndInquiryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Inflates once per recycled view and caches its subviews in the tag for later binds.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderandinquiry, null);
            holderView.orderConcernCb = (CheckBox) convertView.findViewById(R.id.cb_io_item_concern);
            holderView.orderNameTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_name_supplier);
            holderView.orderDeadlineTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_deadline_supplier);
            holderView.orderCompanyTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_company_supplier);
            holderView.orderNumTv = (TextView) convertView.findViewById(R.id.tv_io_item_order_number_supplier);
            holderView.orderStatusTv = (TextView) convertView.findViewById(R.id.tv_io_status_supplier);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        OrderAndInquiryModel io = getItem(position);
        // 需要显示的单号
        if (orderType) {
            // 订单上面的orderId
            holderView.orderNumTv.setText(io.orderId);
        } else {
            holderView.orderNumTv.setText(io.id);
        }
        // 需要显示状态
        // 从缓存里面去取roletype判断是买家还是卖家
        if (orderType) {
            // 区别买家和卖家的订单状态
            if (PridanorCache.getLoginInfo(mContext).roleType == 0) {
                // Role 0 gets buyer status wording and any other role gets seller wording; inquiry
                // rows use inquiryChoose instead.
                holderView.orderStatusTv.setText(SatusParseUtil.buyerOrderStaus(mContext, io.status));
            } else {
                holderView.orderStatusTv.setText(SatusParseUtil.SalerOrderStaus(mContext, io.status));
            }
        } else {
            holderView.orderStatusTv.setText(SatusParseUtil.inquiryChoose(mContext, io.status));
        }

        // 需要显示截止时间
        if (io.validityDate != null) {
            // The deadline is formatted only when present.
            holderView.orderDeadlineTv.setText(DateUtils.formatTime(io.validityDate));
        }
        // 需要显示询价单or订单名称
        holderView.orderNameTv.setText(io.title);
        // 需要显示公司名称
        holderView.orderCompanyTv.setText(io.salerName);
        if (isSelected != null) {
            // Reflects the stored state, since recycled views may carry another row's check.
            holderView.orderConcernCb.setChecked((isSelected.get(position)).booleanValue());
        }
        // A new listener per bind, capturing this row's position.
        holderView.orderConcernCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state, clears every position, then sets only this one, so at
                // most one stays checked; tapping the checked row unchecks it and leaves
                // beSelectedData empty.
                boolean checkBoolean = !isSelected.get(position);
                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }
                isSelected.put(position, checkBoolean);
                notifyDataSetChanged();
                beSelectedData.clear();
                if (checkBoolean) {
                    beSelectedData.add(orderAndInquiryModels.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * Cached subviews of one row, stored in the row view's tag.
     */
    private class HolderView {
        CheckBox orderConcernCb;
        TextView orderNameTv;
        TextView orderDeadlineTv;
        TextView orderCompanyTv;
        TextView orderNumTv;
        TextView orderStatusTv;
    }
}
