/*
 * Bottom menu dialog offering call, copy, and either view or edit for a contact chosen in a list.
 * onCreate builds the rows and loads the phone number. The caller must save both the phone and the
 * contact in PridanorCache before showing it. Clicks are dispatched by row position. Row 0 opens
 * the dialer and row 1 copies the number. Row 2 stores a flag in the cache and opens
 * MyClientDetailActivity with the contact as an extra.
 */
package com.pridanor.mt.modules.mine.ui.client;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @name ChooseActionDialog
 * @describe 平台用户我的客户界面，中门户用户我的关注界面，点击弹出的菜单
 */
@SuppressLint("InflateParams")
public class ChooseActionDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    /**
     * 公司联系人
     */
    public static final String COMPANYCONTANT = "companycontact";

    private Context mContext;

    /**
     * 是否从弹框选择进入我的客户详情，默认false
     */
    private boolean isFromDialog = false;

    /**
     * 弹出菜单listview
     */
    private NoScrollListView stringLv;

    /**
     * 展开的String数据
     */
    private List<String> strList;

    /**
     * 联系人手机
     */
    private String mobilePhone;

    /**
     * 联系人信息
     */
    private CompanyContact companyContact;

    /**
     * 是否是平台用户
     */
    private int isPlatform;
    
    /**
     * isPlatform chooses the third row: 0 adds view and 1 adds edit. Any other value leaves only
     * call and copy, so position 2 never occurs.
     */
    public ChooseActionDialog(Context context, int theme, int isPlatform) {
        super(context, theme);
        this.mContext = context;
        this.isPlatform = isPlatform;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, hence the InflateParams suppression on the class. The view
        // becomes the dialog content through setContentView at the end of onCreate.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dg_common_dialog_listview, null);
        stringLv = (NoScrollListView) view.findViewById(R.id.lv_common_dialog);
        // Row order matters: onItemClick maps positions 0, 1 and 2 to call, copy and the detail
        // action. Any new row must keep these indices or the switch must change with it.
        strList = new ArrayList<String>();

        // 添加第一条拨打电话
        strList.add(mContext.getString(R.string.call));
        // 添加第二条复制
        strList.add(mContext.getString(R.string.copy));

        // 判断用户类型，是平台用户或者查看，或者是中门户用户，则编辑
        if (isPlatform == 0) {
            strList.add(mContext.getString(R.string.look));
        } else if (isPlatform == 1) {
            strList.add(mContext.getString(R.string.edit));
        }
        
        DialogAdapter adapter = new DialogAdapter(mContext);
        adapter.setData(strList);
        stringLv.setAdapter(adapter);
        stringLv.setOnItemClickListener(this);

        // The number is read from PridanorCache, where MyClientActivity's item click stored it
        // before showing the dialog. It may be null.
        mobilePhone = PridanorCache.getMobilePhone(mContext);
        setContentView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        switch (position) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
            // itself.
            case 0:
                // 拨打电话
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + mobilePhone));
                getContext().startActivity(phoneIntent);
                break;

            case 1:
                // 复制
                copyPhone();
                break;
            // View and edit share this row and the same handler; only the label differs.
            case 2:
                // 查看或编辑
                toDetail();
                break;
        }
    }

    /**
     * 复制联系人电话
     */
    public void copyPhone() {
        // 存储电话到粘贴板
        CopyToClipboard(getContext(), mobilePhone);
        // The clipboard is written before this test, even when the number is null. In that case
        // the toast reports an empty phone instead of a copied number.
        if (mobilePhone != null) {
            ToastUtil.showShortToast(getContext(), R.string.copy_number);
        } else {
            ToastUtil.showShortToast(getContext(), R.string.empty_phone);
        }
        dismiss();
    }

    /**
     * 查看详情
     */
    public void toDetail() {
        // The contact comes from PridanorCache, saved by the list click, not from any field of this
        // dialog.
        companyContact =  PridanorCache.getCompanyContact(mContext);
        // 从弹框选择进入到我的客户详情
        isFromDialog = true;
        // The flag is saved before the activity starts. MyClientActivity.addContacter saves false
        // the same way, so the stored value tells these two entry paths apart.
        PridanorCache.saveIsFromDialogValue(getContext(), isFromDialog);
        Intent intent = new Intent(getContext(), MyClientDetailActivity.class);
        intent.putExtra(COMPANYCONTANT, companyContact);
        getContext().startActivity(intent);
        dismiss();
    }

    /**
     * 复制到剪切板
     * 
     * @param context
     * @param text
     */
    public static void CopyToClipboard(Context context, String text) {
        // The system clipboard service is fetched from the given context, and setText stores the
        // text as a plain clip.
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);

    }

}
