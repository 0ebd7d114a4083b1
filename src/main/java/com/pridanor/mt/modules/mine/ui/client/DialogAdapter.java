package com.pridanor.mt.modules.mine.ui.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的客户弹出菜单(拨打电话、复制、查看或编辑)的适配器
 */
public class DialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> strList;

    public DialogAdapter(Context context) {
        mContext = context;
        strList = new ArrayList<String>();
    }

    /**
     * Replaces the rows with the given texts, in the order the dialog handles their clicks.
     */
    public void setData(List<String> list) {
        strList.clear();
        strList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public String getItem(int position) {
        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_mine_choose_dialog_list_item, parent, false);
            holderView.textTv = (TextView) convertView.findViewById(R.id.tv_mine_choose_dialog_listview_item);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.textTv.setText(getItem(position));
        return convertView;
    }

    class HolderView {
        TextView textTv;
    }
}
