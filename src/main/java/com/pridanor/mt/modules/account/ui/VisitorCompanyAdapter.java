/*
 * Shows at most five companies in a list, each row with a logo, the company name and a formatted
 * main-business line. Callers fill the list with setData and empty it with clearData, and each
 * call asks the list to redraw. Rows are recycled through a holder object stored as the view's
 * tag. A flag read from PridanorCache decides whether the hot badge is hidden.
 */
package com.pridanor.mt.modules.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.ua.common.component.imagecache.AsynImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitorCompanyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Company> companyList;

	private boolean isFromAttention=false;

	public VisitorCompanyAdapter(Context context) {
		this.mContext = context;
		companyList = new ArrayList<Company>();
	}


	/**
	 * Appends to the current entries rather than replacing them, so call clearData first to swap
	 * the whole list. A null array throws from Arrays.asList.
	 */
	public void setData(Company[] companys) {
		companyList.addAll(Arrays.asList(companys));
		notifyDataSetChanged();
	}

	public void clearData() {
		companyList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at five: with eight companies only the first five show, and with
		// three the count is three.
		return companyList.size() <= 5 ? companyList.size() : 5 ;
	}

	@Override
	public Company getItem(int position) {
		return companyList == null ? null : companyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Views are inflated and looked up only when no recycled row is given; reused rows get
		// them back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_home_company_item, null);
			holderView.companyIv = (ImageView) convertView.findViewById(R.id.iv_home_company_item_logo);
			holderView.companyNameTv = (TextView) convertView.findViewById(R.id.tv_home_company_item_name);
			holderView.majorBusinessTv = (TextView) convertView.findViewById(R.id.tv_home_company_item_major_business);
			holderView.hotIv=(ImageView)convertView.findViewById(R.id.tv_home_company_item_hot);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		Company company = getItem(position);
		
		// A null or empty logo falls back to the default drawable, so a recycled row does not keep
		// the previous company's logo.
		if (!TextUtils.isEmpty(company.companyLogo)) {
			AsynImageLoader.getInstance().showImgImmediately(company.companyLogo, holderView.companyIv);
		} else {
			holderView.companyIv.setImageResource(R.drawable.ic_default_company);
		}
		
		holderView.companyNameTv.setText(company.companyName);

		if (!TextUtils.isEmpty(company.mainBusiness)) {
			holderView.majorBusinessTv.setText(mContext.getString(R.string.major_sell, company.mainBusiness));
		} else {
			holderView.majorBusinessTv.setText("");
		}
		// The flag is read from the cache again on every row bind.
		isFromAttention=PridanorCache.getIsFromAttentionValue(mContext);
		if(isFromAttention){
			holderView.hotIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HolderView {
		ImageView companyIv;
		TextView companyNameTv;
		TextView majorBusinessTv;
		ImageView hotIv;
	}
}
