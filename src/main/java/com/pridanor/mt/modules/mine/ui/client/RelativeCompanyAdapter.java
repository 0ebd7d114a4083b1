/*
 * Supplies the related-company array to the drop-down ListView, showing each company's name in one
 * row. setData replaces the array and refreshes the list; while no array is set, the list is
 * empty. Rows reuse recycled views through a HolderView kept in the view's tag.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Company;

public class RelativeCompanyAdapter extends BaseAdapter{

	private Context context;
	private Company[] companies;

	public RelativeCompanyAdapter(Context context) {
		this.context = context;
	}
	public void setData(Company[] companies){
		this.companies = companies;
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return companies == null ? 0 : companies.length;
	}

	@Override
	public Company getItem(int position) {
		return companies == null ? null : companies[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so only positions tell rows apart.
		return 0;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			// Reuses the province list item layout; its name text view shows the company name.
			convertView = LayoutInflater.from(context).inflate(R.layout.dg_mine_authentic_province_list_item, parent, false);
			holderView.provinceNameTv = (TextView) convertView.findViewById(R.id.tv_authentic_province_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Company company = getItem(position);
		holderView.provinceNameTv.setText(company.companyName);
		return convertView;
	}

	class HolderView {
		TextView provinceNameTv;
	}

}
