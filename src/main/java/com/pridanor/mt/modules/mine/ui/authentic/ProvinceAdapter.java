/*
 * List adapter that shows one row per Province, with the province name as the only bound value.
 * setData swaps in a new array and refreshes the list; until then, or after a null array, the list
 * is empty. getView reuses recycled rows through a HolderView kept in the row's tag, so the name
 * TextView is looked up once per inflated row.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Province;

/**
 * @name ProvinceAdapter
 * @describe 地区适配器
 */
public class ProvinceAdapter extends BaseAdapter {

    private Context context;

    private Province[] mProvinces;

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setData(Province[] provinces) {
        // The array reference is stored, not copied, so changes the caller makes to its elements
        // appear on the next redraw.
        this.mProvinces = provinces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProvinces == null ? 0 : mProvinces.length;
    }

    @Override
    public Province getItem(int position) {
        // Positions are expected within 0 to getCount()-1; an out-of-range position throws from
        // the array access.
        return mProvinces == null ? null : mProvinces[position];

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.dg_mine_authentic_province_list_item, parent,
                    false);
            holderView.provinceNameTv = (TextView) convertView
                    .findViewById(R.id.tv_authentic_province_name);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Province province = getItem(position);
        holderView.provinceNameTv.setText(province.provinceName);
        return convertView;
    }

    class HolderView {

        // 省名称
        TextView provinceNameTv;

    }

}
