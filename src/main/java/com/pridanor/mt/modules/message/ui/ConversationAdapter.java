package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.pridanor.mt.R;
import com.pridanor.mt.common.component.ptr.header.CircularImage;
import com.pridanor.mt.modules.im.model.CompanyContactModel;
import com.pridanor.mt.modules.im.utils.FormatUtils;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per CompanyContactModel in the conversation list. The list is created in the constructor
 * and only cleared, never replaced.
 */
public class ConversationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CompanyContactModel> companyContactModels;

    public ConversationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        companyContactModels = new ArrayList<>();
    }

    /**
     * Appends to the current rows rather than replacing them. Call clearData first if the same
     * contacts must not appear twice.
     */
    public void setData(List<CompanyContactModel> companyContactModels) {
        this.companyContactModels.addAll(companyContactModels);

        notifyDataSetChanged();
    }

    public void clearData() {
        this.companyContactModels.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companyContactModels == null ? 1 : companyContactModels.size();
    }

    @Override
    public Object getItem(int position) {
        return companyContactModels == null ? null : companyContactModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_messagefragment, parent, false);
        }

        // The ViewHolder is kept in the view tag, so a recycled row reuses its looked-up children
        // instead of calling findViewById again.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.mIm_ContactIcon = (CircularImage) convertView.findViewById(R.id.im_ContactIcon);
            holder.mTv_ContactTitle = (TextView) convertView.findViewById(R.id.tv_ContactTitle);
            holder.mTv_ContactName = (TextView) convertView.findViewById(R.id.tv_ContactName);
            holder.mTv_ContactMsg_content = (TextView) convertView.findViewById(R.id.tv_ContactMsg_content);
            holder.mTv_ContactMsg_time = (TextView) convertView.findViewById(R.id.tv_ContactMsg_time);
            holder.mTv_ContactMsg_count = (TextView) convertView.findViewById(R.id.tv_ContactMsg_count);
            holder.mTv_Status = (ImageView) convertView.findViewById(R.id.im_Status);
            convertView.setTag(holder);
        }


        CompanyContactModel contactModel = (CompanyContactModel) getItem(position);

        // The icon address is httpUrl and img joined with "/". For example, base "h" and image
        // "a.png" give "h/a.png".
        UILAgent.showImage(contactModel.httpUrl + "/" + contactModel.img, holder.mIm_ContactIcon, R.drawable.ic_default_company);

        // A null linkMan shows the fixed administrator label instead.
        holder.mTv_ContactName.setText(contactModel.linkMan == null ? "管理员" : contactModel.linkMan);
        holder.mTv_ContactTitle.setText(contactModel.comName);

        // The badge is hidden with INVISIBLE rather than GONE, so it keeps its space and the row
        // layout does not shift.
        if (contactModel.UnreadMsgCount > 0) {
            holder.mTv_ContactMsg_count.setText(String.valueOf(contactModel.UnreadMsgCount));
            holder.mTv_ContactMsg_count.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_ContactMsg_count.setVisibility(View.INVISIBLE);
        }

        // The last message is read only when MsgCount is non-zero. lastMessage must then be
        // non-null.
        if (contactModel.MsgCount != 0) {
            // 显示与联系人的聊天记录
            EMMessage emMessage = contactModel.lastMessage;
            // 内容
            holder.mTv_ContactMsg_content
                    .setText(FormatUtils.getMessageDigest(emMessage, context));
            // getMsgTime is in epoch milliseconds, which is what Date expects.
            holder.mTv_ContactMsg_time.setText(DateUtils
                    .getTimestampString(new Date(emMessage.getMsgTime())));
            // The failure mark shows only for messages this user sent whose status is FAIL.
            if (emMessage.direct == EMMessage.Direct.SEND
                    && emMessage.status == EMMessage.Status.FAIL) {
                holder.mTv_Status.setVisibility(View.VISIBLE);
            } else {
                holder.mTv_Status.setVisibility(View.GONE);
            }
        }


        return convertView;
    }


    class ViewHolder {
        private CircularImage mIm_ContactIcon;
        private TextView mTv_ContactTitle;
        private TextView mTv_ContactName;
        private TextView mTv_ContactMsg_content;
        private TextView mTv_ContactMsg_time;
        private TextView mTv_ContactMsg_count;
        private ImageView mTv_Status;
    }
}
