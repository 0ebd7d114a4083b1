/*
 * Backs the customer search list. setData replaces the held rows with a new array and notifies the
 * list, and getView fills each row with the company name, the contacter and one phone line. The
 * activity reads rows back through getItem when one is tapped.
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
 * 搜索我的客户适配器
 * 
 */
public class SearchMyClientAdaper extends BaseAdapter {

    /**
     * Created in the constructor and afterwards only cleared or refilled, never reassigned.
     */
    private List<CompanyContact> companyContactsList;
    private Context mContext;

    public SearchMyClientAdaper(Context context) {
        mContext = context;
        companyContactsList = new ArrayList<CompanyContact>();
    }

    /**
     * Clears first and then copies the array's elements into the list, so an empty array leaves
     * zero rows and later changes to the caller's array do not reach the list.
     */
    public void setData(CompanyContact[] companys){
        companyContactsList.clear();
        companyContactsList.addAll(Arrays.asList(companys));
        notifyDataSetChanged();
    }
    
    /**
     * Unlike setData, this does not call notifyDataSetChanged.
     */
    public void clearData() {
        companyContactsList.clear();
    }

    @Override
    public int getCount() {
        return companyContactsList == null ? 0 : companyContactsList.size();
    }

    @Override
    public CompanyContact getItem(int position) {
        return companyContactsList == null ? null : companyContactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions themselves.
        return position;
    }

    class HolderView {
        TextView companyNameTv;
        TextView contactTv;
        TextView phoneTv;
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView holderView;
        // Only a new row is inflated and gets its three text views cached in a HolderView tag; a
        // recycled row reuses that tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_mine_seach_client_list_item,
                    parent, false);

            holderView.companyNameTv = (TextView) convertView
                    .findViewById(R.id.tv_search_client_company_name);
            holderView.contactTv = (TextView) convertView.findViewById(R.id.tv_search_client_company_contact);
            holderView.phoneTv = (TextView) convertView.findViewById(R.id.tv_search_client_company_phone);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        CompanyContact companyContact = getItem(position);
        holderView.companyNameTv.setText(companyContact.company.companyName);

        // A missing contacter or phone sets empty text, so a recycled row does not keep the
        // previous contact's values.
        if(companyContact.contacter!=null){
            holderView.contactTv.setText(mContext.getString(R.string.contacter,companyContact.contacter));
        }else{
            holderView.contactTv.setText("");
        }
        
        // contactPhone takes precedence over fixedPhone, and both are shown through the same
        // contact_phone format string.
        if(companyContact.contactPhone!=null){
            holderView.phoneTv.setText(mContext.getString(R.string.contact_phone,companyContact.contactPhone));
        }else if(companyContact.fixedPhone!=null){
            holderView.phoneTv.setText(mContext.getString(R.string.contact_phone,companyContact.fixedPhone));
        }else{
            holderView.phoneTv.setText("");
        }
        return convertView;
    }
}
