/*
 * Confirms a submitted withdrawal. Three seconds after the screen appears, it clears the cached
 * from-mine-fragment flag, closes every activity registered through addBunkActivity, and finishes
 * itself.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;

/**
 * 提交资金申请成功
 */
public class DrawDepositThirdActivity extends DGBaseActivity<Account> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addBunkActivity(this);
        setContentLayout(R.layout.dg_mine_draw_deposit_third_activity);
        setTitleView(R.string.apply_withdraw_deposit, null, null);
        rightIv.setVisibility(View.GONE);

        // The Handler is created on the UI thread in onCreate, so the runnable runs there once
        // 3000 ms have passed.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                PridanorCache.saveIsFromMineFragment(DrawDepositThirdActivity.this, false);
                ActivityManagerUtil.getInstance().closeAllBunkActivity();
                finish();
            }
        }, 3000);
    }
    
    /**
     * Back runs the base handling, then closes every registered activity, including the first and
     * second withdrawal steps.
     */
    @Override
    public void onBack(View v) {
        super.onBack(v);
        ActivityManagerUtil.getInstance().closeAllBunkActivity();
    }

}
