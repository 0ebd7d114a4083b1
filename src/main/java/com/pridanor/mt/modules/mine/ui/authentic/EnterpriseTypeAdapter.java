/*
 * Adapter that lists EnterpriseType names in the same province row layout the city list uses.
 * setData swaps in the whole array rather than appending, and a null array counts as zero rows.
 * getView inflates a row only when no recycled view is given and keeps its name text in a
 * HolderView tag.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.EnterpriseType;

/**
 * 企业类别Adapter
 */
public class EnterpriseTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData runs; getCount then reports 0 and getItem returns null.
	 */
	private EnterpriseType[] enterpriseTypes;

	public EnterpriseTypeAdapter(Context context) {
		this.context = context;
	}

	public void setData(EnterpriseType[] provinces) {
		this.enterpriseTypes = provinces;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return enterpriseTypes == null ? 0 : enterpriseTypes.length;
	}

	@Override
	public EnterpriseType getItem(int position) {
		return enterpriseTypes == null ? null : enterpriseTypes[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so position is the only handle on a type.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.dg_mine_authentic_province_list_item, parent, false);
			holderView.provinceNameTv = (TextView) convertView.findViewById(R.id.tv_authentic_province_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		EnterpriseType enterpriseType = getItem(position);
		// Shows enterpriseTypeName in the view held as provinceNameTv, the same id the city list
		// writes its name into.
		holderView.provinceNameTv.setText(enterpriseType.enterpriseTypeName);
		return convertView;
	}

	class HolderView {
		TextView provinceNameTv;
	}
}
