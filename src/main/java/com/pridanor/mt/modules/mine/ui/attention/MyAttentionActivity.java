/*
 * Menu screen with two rows that lead to the followed-companies list and to the followed inquiry
 * orders. onCreate hides the inquiry row for users whose cached role type is 0. The onClick method
 * is bound to both rows through the ViewInject click attribute and picks the target screen by the
 * clicked view's id.
 */
package com.pridanor.mt.modules.mine.ui.attention;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.inquiryorder.ui.FilteredInquiryOrderActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

/**
 * 我的关注
 */
public class MyAttentionActivity extends DGBaseActivity<Account> {

    @ViewInject(click = "onClick", id = R.id.rl_my_attention_inquiry_list)
    private RelativeLayout inquiryRl;
    @ViewInject(click = "onClick", id = R.id.rl_my_attention_company)
    private RelativeLayout companyRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_my_attention_activity);
        setTitleView(R.string.my_attention, null, null);
        // backBtn is inherited from DGBaseActivity and made visible so onBack can be reached.
        backBtn.setVisibility(View.VISIBLE);
        // Role type 0 users only get the company entry; the inquiry row is hidden.
        if (PridanorCache.getLoginInfo(this).roleType.intValue() == 0) {
            inquiryRl.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        // One Intent is built per click; each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.rl_my_attention_company:
            intent.setClass(this, AttentionCompanyActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_my_attention_inquiry_list:
            intent.setClass(this, FilteredInquiryOrderActivity.class);
            // This key/value pair is read by FilteredInquiryOrderActivity to choose which inquiry
            // orders it loads.
            intent.putExtra("InquiryOrderFragment.getConditionalInquiryOrder", 1002);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }
}
