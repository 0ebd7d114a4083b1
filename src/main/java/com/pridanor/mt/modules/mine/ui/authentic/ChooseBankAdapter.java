/*
 * Backs the bank list in ChooseBankDialog by holding Bank rows in an internal list that setData
 * only appends to, so a caller that wants new rows calls clearData first. getView inflates a row
 * only when no recycled view is given, caches its name text and check icon in a HolderView tag,
 * then writes the bank name and marks the icon selected only on the row whose position equals
 * curSelected. Each change to rows or selection calls notifyDataSetChanged so the list redraws.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Bank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择银行Adapter
 */
public class ChooseBankAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bank> bankList = new ArrayList<Bank>();
	/**
	 * Adapter index of the highlighted row; the start value -1 matches no row, so nothing is
	 * marked until setSelectedPosition runs.
	 */
	public int curSelected = -1;
	
	public ChooseBankAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(Bank[] bankList) {
		// Appends, never replaces: two calls with 8 banks each leave getCount at 16.
		this.bankList.addAll(Arrays.asList(bankList));
		notifyDataSetChanged();
	}
	
	/** 清除数据 */
	public void clearData(){
		this.bankList.clear();
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position){
		curSelected = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Bank getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_dialog_choose_bank_list_item, parent, false);
			holderView.bankNameTv = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holderView.checkIv = (ImageView) convertView.findViewById(R.id.iv_choose_bank_icon);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Bank bank = getItem(position);
		holderView.bankNameTv.setText(bank.bankName);
		// Both branches set the state because a recycled view may still carry the previous row's
		// selection.
		if(position == curSelected){
			holderView.checkIv.setSelected(true);
		}else{
			holderView.checkIv.setSelected(false);
		}
		return convertView;
	}

	class HolderView {
		TextView bankNameTv;
		ImageView checkIv;
	}
	

}
