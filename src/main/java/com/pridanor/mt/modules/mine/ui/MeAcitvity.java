/*
 * Shows the current account's details on a read-only screen. onCreate sets the layout and title,
 * reads the AccountInfo passed in the intent extras, and initData copies its fields into the
 * annotated text views. MineFragment starts this screen using its ACCOUNT_INFO key, which holds
 * the same "AccountInfo" string read here.
 */
package com.pridanor.mt.modules.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.AccountInfo;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

public class MeAcitvity extends DGBaseActivity<Account> {
    
    /**
     * Set once in onCreate from the launching intent; initData dereferences it without a null
     * check, so it must be present.
     */
    private AccountInfo accountInfo;
    @ViewInject(id=R.id.tv_me_company_name)
    private TextView companyNameTv;
    @ViewInject(id=R.id.tv_mine_acount_name)
    private TextView contactTv ;
    @ViewInject(id=R.id.tv_mine_acount_phone)
    private TextView phoneTv ;
    @ViewInject(id=R.id.tv_my_integral)
    private TextView integralTv ;
    @ViewInject(id=R.id.tv_my_opening_bank)
    private TextView openAccountTv ;
    @ViewInject(id=R.id.tv_my_bank_account)
    private TextView bankAccountTv ;
    @ViewInject(id=R.id.tv_my_platform_ID)
    private TextView IdTv;
    @ViewInject(id=R.id.tv_my_duigou_account)
    private TextView dgAccountTv;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_mine_me_activity);
        setTitleView(R.string.mine,null,null);
        backBtn.setVisibility(View.VISIBLE);
        // The cast expects the object MineFragment put under the same key; MineFragment starts
        // this activity only when its accountInfo is non-null.
        accountInfo = (AccountInfo) getIntent().getExtras().get("AccountInfo");
        initData();
    }
    
    @Override
    public void onBack(View v){
        finish();
    }

    /**
     * Fills the fields only when company is non-null; otherwise every view keeps its layout text.
     * Null values show as blank, except integral: null shows "0" and 120 shows "120".
     */
    public void initData() {
        
        if (accountInfo.company != null ) {
            companyNameTv.setText(accountInfo.company.companyName==null?"":accountInfo.company.companyName);
            contactTv.setText(accountInfo.username == null ? "" :accountInfo.username);
            phoneTv.setText(accountInfo.contactPhone == null ? "" : accountInfo.contactPhone);
            integralTv.setText(accountInfo.integral == null ? "0" : String.valueOf(accountInfo.integral));
            IdTv.setText(accountInfo.platformId == null ? "" : accountInfo.platformId);
            openAccountTv.setText(accountInfo.bankAccount == null ? "": accountInfo.bankAccount.bankName);
            bankAccountTv.setText(accountInfo.bankAccount == null ? "": accountInfo.bankAccount.bankNo);
            dgAccountTv.setText(accountInfo.dgAccount == null ? "" : accountInfo.dgAccount);
        }
        // This check sits outside the company branch, so the contact row is hidden whenever
        // username is null, even when nothing else was filled.
        if (accountInfo.username == null) {
            contactTv.setVisibility(View.GONE);
        }
    }


	
}
