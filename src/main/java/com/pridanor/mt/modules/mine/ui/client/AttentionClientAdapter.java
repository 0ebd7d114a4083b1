/*
 * List adapter for contacts grouped under letter headers. setData replaces the backing list with
 * the given array's contents in the given order. getView shows each contact's company name,
 * contact and phone, plus a header letter on the first row of each section. getPositionForSection
 * finds that first row by a linear scan. The activity's side letter bar also uses it to jump to a
 * group, so contacts with the same section must be adjacent for each letter to form one block.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.CompanyContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @name AttentionClientAdapter
 * @describe 关注的客户列表Adapter
 */
public class AttentionClientAdapter extends BaseAdapter {

    private Context mContext;

    private List<CompanyContact> companyContactsList;

    public AttentionClientAdapter(Context context) {
        this.mContext = context;
        companyContactsList = new ArrayList<CompanyContact>();
    }

    public void setData(CompanyContact[] companys) {
        // Clearing first makes each call a replacement rather than an append. addAll copies the
        // elements, so later reordering of the caller's array does not affect the list.
        companyContactsList.clear();
        companyContactsList.addAll(Arrays.asList(companys));
        notifyDataSetChanged();
    }

    public void clearData() {
        companyContactsList.clear();
    }

    @Override
    public int getCount() {
        return companyContactsList == null ? 0 : companyContactsList.size();
    }

    @Override
    public CompanyContact getItem(int position) {
        return companyContactsList == null ? null : companyContactsList
                .get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dg_mine_attention_company_list_item, parent,
                    false);
            holderView.catalogTv = (TextView) convertView
                    .findViewById(R.id.tv_catalog);
            holderView.companyNameTv = (TextView) convertView
                    .findViewById(R.id.tv_attention_company_name);
            holderView.contactTv = (TextView) convertView
                    .findViewById(R.id.tv_attention_company_contact);
            holderView.phoneTv = (TextView) convertView
                    .findViewById(R.id.tv_attention_company_phone);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // 文字显示部分
        int section = getItem(position).company.section;
        // 获取当前position
        int catalog = getPositionForSection(section);
        // Example: rows with sections B, B, C give catalog 0 for both B rows, so only row 0 shows
        // a B header, and row 2, the first C, shows C. Sections 65 to 90 are the character codes
        // of A to Z and print as that letter. Any other value is grouped under #.
        if (position == catalog) {
            if (section >= 65 && section <= 90) {
                holderView.catalogTv.setText(String.valueOf((char) section));
            } else {
                holderView.catalogTv.setText("#");
            }
            holderView.catalogTv.setVisibility(View.VISIBLE);
        } else {
            holderView.catalogTv.setVisibility(View.GONE);
        }

        CompanyContact companyContact = getItem(position);
        holderView.companyNameTv.setText(companyContact.company.companyName);
        holderView.contactTv.setText(mContext.getString(R.string.contacter,
                companyContact.contacter));
        // The mobile number is preferred, then the fixed phone. With neither, the label is
        // formatted with an empty string.
        if (companyContact.contactPhone != null) {
            holderView.phoneTv.setText(mContext.getString(
                    R.string.contact_phone, companyContact.contactPhone));
        } else if (companyContact.fixedPhone != null) {
            holderView.phoneTv.setText(mContext.getString(
                    R.string.contact_phone, companyContact.fixedPhone));
        } else {
            holderView.phoneTv.setText(mContext.getString(
                    R.string.contact_phone, ""));
        }

        return convertView;
    }

    class HolderView {

        // 目录
        TextView catalogTv;

        // 公司名称
        TextView companyNameTv;

        // 联系人
        TextView contactTv;

        // 电话
        TextView phoneTv;

    }

    /**
     * 根据拼写首字母获取第一次出现的位置
     * 
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // Returns the index of the first contact whose section matches, or -1 when none does. Each
        // call scans from the start, and getView calls it for every row it binds.
        for (int i = 0; i < companyContactsList.size(); i++) {
            int sort = companyContactsList.get(i).company.section;
            if (sort == section) {
                return i;
            }
        }
        return -1;
    }

}
