/*
 * Holds the accumulated search results and renders each one as a company row with a logo, a name
 * and the current keyword. setData appends a page and replaces the single shared keyword, while
 * clearData empties the list; both notify the list view so it redraws. Rows reuse recycled views
 * through a holder stored in the view's tag.
 */
package com.pridanor.mt.modules.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.component.ptr.header.CircularImage;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果集
 */
public class SearchAdapter extends BaseAdapter{
	
	private List<CompanyDetailModel> companyDetailModels;
	private Context mContext;
	private String keyWord;
	public SearchAdapter(Context context){
		this.mContext = context;
		companyDetailModels = new ArrayList<CompanyDetailModel>();
	}
	
	/**
	 * Rows are appended, not replaced, so callers clear first when starting over. The keyword
	 * applies to every row, including rows from earlier pages.
	 */
	public void setData(List<CompanyDetailModel> data, String keyWord){
		companyDetailModels.addAll(data);
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}
	
	public void clearData(){
		companyDetailModels.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return companyDetailModels == null?0:companyDetailModels.size();
	}

	@Override
	public CompanyDetailModel getItem(int position) {
		return companyDetailModels == null?null:companyDetailModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever rows are cleared.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and cached in the tag for later reuse.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
			holderView.mHeat = (CircularImage) convertView.findViewById(R.id.heat);
			holderView.mCompanyName = (TextView) convertView.findViewById(R.id.companyName);
			holderView.mKeyword = (TextView) convertView.findViewById(R.id.keyword);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		CompanyDetailModel companyDetailModel = getItem(position);
		holderView.mCompanyName .setText(companyDetailModel.comName);
		// The logo URL is the server base path, a slash, then the image path, with
		// ic_default_company passed as the default image.
		UILAgent.showImage(companyDetailModel.httpUrl+"/"+companyDetailModel.img, holderView.mHeat, R.drawable.ic_default_company);
		holderView.mKeyword.setText("搜索关键字包含:"+keyWord);
		return convertView;
	}

	class HolderView {
			
		TextView mCompanyName,mKeyword;
		CircularImage mHeat;
		
	}

}
