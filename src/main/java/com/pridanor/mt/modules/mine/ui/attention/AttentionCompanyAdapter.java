/*
 * Binds an array of companies to list rows that show the company name plus the name and phone of
 * its first contact. setData replaces the array and notifies the list, and getCount reports zero
 * until an array is set. getView recycles rows through a HolderView stored in each row's tag and
 * formats the contact lines with string resources. Each company is expected to carry at least one
 * contact, since index 0 is read without a length check.
 */
package com.pridanor.mt.modules.mine.ui.attention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Company;

/**
 * 关注公司的适配器
 */
public class AttentionCompanyAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to format the contact strings.
     */
    private Context context;
    private Company[] companies;

    public AttentionCompanyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given array reference itself, then notifies so the list redraws.
     */
    public void setData(Company[] companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.length;
    }

    @Override
    public Company getItem(int position) {
        // Returns null when no array has been set yet, though getCount is 0 in that case, so the
        // list does not ask.
        return companies == null ? null : companies[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Caches the three TextViews of an inflated row so recycled rows skip findViewById.
     */
    class HolderView {
        TextView companyName;
        TextView contacts;
        TextView telephone;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.dg_mine_attent_company_list_item, null);
            holderView.companyName = (TextView) convertView.findViewById(R.id.tv_mine_attention_company_name);
            holderView.contacts = (TextView) convertView.findViewById(R.id.tv_mine_attention_company_contact);
            holderView.telephone = (TextView) convertView.findViewById(R.id.tv_mine_attention_company_phone);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Company company = getItem(position);
        holderView.companyName.setText(company.companyName);
        // Recycled rows keep their old text, so each branch must set the field, either to the
        // formatted contact name or to an empty string.
        if (company.companyContacts[0].contacter != null) {
            holderView.contacts.setText(context.getString(R.string.contacter,
                    company.companyContacts[0].contacter == null ? "" : company.companyContacts[0].contacter));
        } else {
            holderView.contacts.setText("");
        }
        // The phone line is filled only when the number is non-null and non-empty, else cleared.
        if (company.companyContacts[0].contactPhone != null && company.companyContacts[0].contactPhone.length() > 0) {
            holderView.telephone.setText(context.getString(R.string.contact_phone,
                    company.companyContacts[0].contactPhone == null ? "" : company.companyContacts[0].contactPhone));
        } else {
            holderView.telephone.setText("");
        }
        return convertView;
    }
}
