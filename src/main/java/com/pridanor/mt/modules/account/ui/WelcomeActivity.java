/*
 * When the welcome pages end, records that they were seen and opens the visitor home or the main
 * screen, depending on whether login info is cached.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Context;
import android.content.Intent;

import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.mine.ui.setting.WelcomePagesActivity;

/** 第一次启动时的欢迎页：看完后记下，再按登录状态进入访客首页或主页 */
public class WelcomeActivity extends WelcomePagesActivity {

	@Override
	protected void onPagesEnd() {
		// commit writes synchronously, so the flag is stored before the next screen starts.
		getSharedPreferences(SplashActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(SplashActivity.KEY_WELCOME_ACTIVITY, "false").commit();
		Class<?> next = PridanorCache.getLoginInfo(this) == null ? VisitorHomeActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		// Finishing means back from the next screen does not return to the pages.
		finish();
	}
}
