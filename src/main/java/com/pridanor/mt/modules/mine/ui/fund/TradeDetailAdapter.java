/*
 * Renders an array of Fund records as list rows showing type, time and amount. setData replaces
 * the array and notifies the list, getCount treats a null array as zero rows, and getView inflates
 * a row once. Each row stores its three text views in a HoldView tag so recycled rows are filled
 * without new lookups.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.utils.DecimalParser;

/**
 * 交易明细适配器
 */

public class TradeDetailAdapter extends BaseAdapter {

	private Context mContext;
	private Fund[] funds;// 资金数组

	public TradeDetailAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @param funds
	 * @describe 设置数据（得到资金交易明细实体）
	 */
	public void setData(Fund[] funds) {
		this.funds = funds;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Returning 0 for null means the ListView never asks getView for a row before data
		// arrives.
		return funds == null ? 0 : funds.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Fund getItem(int position) {
		return funds == null ? null : funds[position];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parentGroup) {
		HoldView holdView = null;
		// Passing the parent with attachToRoot false lets the row use the ListView's layout params
		// without adding it to the parent.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dg_mine_transaction_detail_list_item, parentGroup,
					false);
			holdView.tradeTypeTv = (TextView) convertView
					.findViewById(R.id.tv_trade_type);
			holdView.tradeTimeTv = (TextView) convertView
					.findViewById(R.id.tv_trade_time);
			holdView.tradeFundTv = (TextView) convertView
					.findViewById(R.id.tv_transFund);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// getItem does not return null here, since getCount is 0 whenever funds is null.
		final Fund fund = getItem(position);
		// Only codes 1 and 3 get their own labels; any other value, including withdrawal code 2,
		// is labelled as a withdrawal.
		if (fund.transType == 1) {
			holdView.tradeTypeTv.setText(R.string.recharge);
		} else if (fund.transType == 3) {
			holdView.tradeTypeTv.setText(R.string.reback);
		} else {
			holdView.tradeTypeTv.setText(R.string.draw);
		}
		// A positive amount uses add_yuan and zero or negative uses order_yuan; e.g. 100.5 picks
		// add_yuan and -50 picks order_yuan.
		holdView.tradeFundTv.setText(mContext.getString(fund.transFund > 0 ? R.string.add_yuan
				: R.string.order_yuan, DecimalParser.getMoney(String
				.valueOf(fund.transFund))));
		holdView.tradeTimeTv.setText(fund.transTime);
		return convertView;
	}

	/**
	 * 统一界面中TextView控件获取,减少findViewById的次数
	 */
	class HoldView {
		TextView tradeTypeTv;// 类型
		TextView tradeTimeTv;// 时间
		TextView tradeFundTv;// 金额
	}

}
