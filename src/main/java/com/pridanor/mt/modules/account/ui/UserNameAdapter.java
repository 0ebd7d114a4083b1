/*
 * Adapter over the account names in the login dropdown. Each row shows a name and a delete icon.
 * The icon removes that entry from the held list, saves the remaining names through PridanorCache
 * and rebinds the rows.
 */
package com.pridanor.mt.modules.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面下拉的历史帐号列表
 */
public class UserNameAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> nameList;

	public UserNameAdapter(Context context) {
		this.mContext = context;
		nameList = new ArrayList<String>();
	}

	/**
	 * The list is held, not copied, so a name deleted here also leaves the caller's list.
	 */
	public void setData(List<String> names) {
		// A null list is allowed: getCount and getItem then treat it as empty.
		nameList = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public String getItem(int position) {
		return nameList == null ? null : nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_login_username_list_item, null);
			holderView.nameTv = (TextView) convertView.findViewById(R.id.tv_lv_username);
			holderView.deleteIv = (ImageView) convertView.findViewById(R.id.iv_lv_delete_username);
			// Keeping the holder on the row lets recycled rows skip the findViewById lookups.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.nameTv.setText(getItem(position));
		// 删除该历史帐号，并保存剩下的帐号
		holderView.deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing by index moves later names up one place; notifyDataSetChanged then
				// rebinds every row, so each listener gets its new position.
				nameList.remove(position);
				// Saves the same list object that setData received.
				PridanorCache.saveLoginedInfo(mContext, nameList);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class HolderView {
		TextView nameTv;
		ImageView deleteIv;
	}
}
