/*
 * Shows the friends list: each row has the company logo, company name and contact person, and the
 * first row of each letter group also shows a letter header. The header logic relies on the list
 * being sorted by sort letter, as PinyinComparator orders it. A row shows the header when it is
 * the first position whose sort letter starts with that row's letter.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.modules.im.utils.pinyin.SortModel;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.List;

/**
 * 好友列表，按首字母分组，每组第一行显示字母标题
 */
public class FriendAdapter extends BaseAdapter {
    private Context mContext;
    private List<SortModel> list;

    public FriendAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the rows with the given list, which should already be sorted by letter.
     */
    public void updateListView(List<SortModel> list) {
        // The given list is kept as it is, not copied, so the caller should call this again after
        // changing it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_frag_friend, parent, false);
            holder.catalogLl = convertView.findViewById(R.id.liner_catalog);
            holder.catalogTv = (TextView) convertView.findViewById(R.id.catalog);
            holder.headIv = (ImageView) convertView.findViewById(R.id.heat);
            holder.companyNameTv = (TextView) convertView.findViewById(R.id.companyName);
            holder.linkManTv = (TextView) convertView.findViewById(R.id.linkMan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SortModel sortModel = list.get(position);
        // 该行是本字母的第一行时显示字母标题
        int section = getSectionForPosition(position);
        // Example: with sort letters A, A, B, positions 0 and 2 get headers, because
        // getPositionForSection returns 0 for 'A' and 2 for 'B', while position 1 does not equal
        // 0.
        if (position == getPositionForSection(section)) {
            holder.catalogLl.setVisibility(View.VISIBLE);
            holder.catalogTv.setText(sortModel.getSortLetters());
        } else {
            holder.catalogLl.setVisibility(View.GONE);
        }
        UILAgent.showImage(sortModel.getCompanyLogo(), holder.headIv, R.drawable.ic_default_company);
        holder.companyNameTv.setText(sortModel.getCompanyName());
        holder.linkManTv.setText(sortModel.getLinkMan());
        return convertView;
    }

    /**
     * 根据位置获取首字母的char值
     */
    private int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据首字母的char值获取该字母第一次出现的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each call may walk the whole list; only the first char of
        // the upper-cased sort letters is compared with section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        View catalogLl;
        TextView catalogTv;
        ImageView headIv;
        TextView companyNameTv;
        TextView linkManTv;
    }
}
