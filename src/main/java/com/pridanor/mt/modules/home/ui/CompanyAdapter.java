/*
 * Shows company rows in a list view. setData appends an array of Company entries to an internal
 * list, clearData empties it, and both notify the view so that it asks again for getCount and
 * getView. getView inflates a row layout only when no recycled row is passed in, caches its child
 * views in a HolderView tag, and then binds the logo, name and main-business text for the item at
 * that position.
 */
package com.pridanor.mt.modules.home.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.ua.common.component.imagecache.AsynImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {

	private Context mContext;
	
    private List<Company> companyList;
	
	public CompanyAdapter(Context context) {
		mContext = context;
		companyList = new ArrayList<Company>();
	}
	
	/**
	 * Appends to the list rather than replacing it, so repeated calls add up: calls with 10 and
	 * then 5 companies give getCount() of 15. A null or empty array leaves the list unchanged and
	 * sends no refresh.
	 */
	public void setData(Company[] companys){
		if(companys != null && companys.length > 0){
			companyList.addAll(Arrays.asList(companys));
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		companyList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return companyList.size();
	}

	@Override
	public Company getItem(int position) {
		return companyList == null ? null : companyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. A recycled row reuses the holder that setTag stored on it.
		if(convertView == null){
			holderView = new HolderView();
			convertView = View.inflate(mContext, R.layout.dg_home_company_item, null);
			
			holderView.companyIv = (ImageView) convertView.findViewById(R.id.iv_home_company_item_logo);
			holderView.companyNameTv = (TextView) convertView.findViewById(R.id.tv_home_company_item_name);
			holderView.majorBusinessTv = (TextView) convertView.findViewById(R.id.tv_home_company_item_major_business);
			holderView.hotIv = (ImageView) convertView.findViewById(R.id.tv_home_company_item_hot);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		Company company = getItem(position);
		// Both branches set an image, because a recycled row would otherwise keep the previous
		// company's logo. An empty logo value falls back to the default drawable.
		if (!TextUtils.isEmpty(company.companyLogo)) {
			AsynImageLoader.getInstance().showImgImmediately(company.companyLogo, holderView.companyIv);
		} else {
			holderView.companyIv.setImageResource(R.drawable.ic_default_company);
		}
		
		holderView.companyNameTv.setText(company.companyName);
		if (!TextUtils.isEmpty(company.mainBusiness)) {
			// The main business is passed as the format argument of the string resource instead of
			// being shown raw.
			holderView.majorBusinessTv.setText(mContext.getString(R.string.major_sell, company.mainBusiness));
		} else {
			// Clearing the text stops a reused row from showing the business of the item it
			// displayed before.
			holderView.majorBusinessTv.setText("");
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
