/*
 * Adapter that lists City names using the province row layout. setData swaps in the whole array
 * rather than appending, and a null array counts as zero rows. getView reuses recycled rows
 * through a HolderView tag that holds the single name text.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.City;

/**
 * 城市Adapter
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData runs; getCount and getItem both treat null as no rows.
	 */
	private City[] mCities;

	public CityAdapter(Context context) {
		this.context = context;
	}

	public void setData(City[] cities) {
		this.mCities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null array means the list asks for no rows, so getView is not reached
		// then.
		return mCities == null ? 0 : mCities.length;
	}

	@Override
	public City getItem(int position) {
		return mCities == null ? null : mCities[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0; position alone identifies a city.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.dg_mine_authentic_province_list_item, parent, false);
			holderView.cityNameTv = (TextView) convertView.findViewById(R.id.tv_authentic_province_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		City city = getItem(position);
		holderView.cityNameTv.setText(city.cityName);
		return convertView;
	}

	class HolderView {
		TextView cityNameTv;
	}
}
