/*
 * Reuses CommonTextAdapter's string list and item handling with the client menu's own row layout
 * and text view.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.content.Context;

import com.pridanor.mt.R;
import com.pridanor.mt.modules.inquiryorder.ui.buyer.CommonTextAdapter;

/**
 * 我的客户弹出菜单(拨打电话、复制、查看或编辑)的适配器
 */
public class DialogAdapter extends CommonTextAdapter {

    public DialogAdapter(Context context) {
        super(context, R.layout.dg_mine_choose_dialog_list_item, R.id.tv_mine_choose_dialog_listview_item);
    }
}
