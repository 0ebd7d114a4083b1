/*
 * Backs the branch list in ChooseSubBankDialog with SubBank rows kept in an internal list that
 * setData only appends to, so replacing the rows needs clearData first. getView reuses the same
 * row layout and view ids as the bank list, caching the name text and check icon in a HolderView
 * tag, then shows subBankName and marks the icon selected only on the row at curSelected. Each
 * change to rows or selection calls notifyDataSetChanged.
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
import com.pridanor.mt.common.entity.SubBank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择支行Adapter
 */
public class ChooseSubAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubBank> subBankList;
	/**
	 * Adapter index of the highlighted row; -1 highlights nothing until setSelectedPosition runs.
	 */
	public int curSelected= -1;
	
	public ChooseSubAdapter(Context context) {
		this.mContext = context;
		subBankList = new ArrayList<SubBank>();
	}
	
	/** 清除数据 */
	public void clearData(){
		this.subBankList.clear();
		notifyDataSetChanged();
	}
	
	public void setData(SubBank[] bankList) {
		// Appends: a first page of 10 plus a load-more page of 10 gives getCount 20.
		this.subBankList.addAll(Arrays.asList(bankList));
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position){
		curSelected = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return subBankList.size();
	}

	@Override
	public SubBank getItem(int position) {
		return subBankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0; position alone identifies a row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_dialog_choose_bank_list_item, parent, false);
			holderView.subBankNameTv = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holderView.checkIv = (ImageView) convertView.findViewById(R.id.iv_choose_bank_icon);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		SubBank bank = getItem(position);
		holderView.subBankNameTv.setText(bank.subBankName);
		// Both states are set because a recycled row may carry an earlier selection.
		if(position == curSelected){
			holderView.checkIv.setSelected(true);
		}else{
			holderView.checkIv.setSelected(false);
		}
		return convertView;
	}

	class HolderView {
		TextView subBankNameTv;
		ImageView checkIv;
	}
	

}
