/*
 * Splash screen that waits one second and then opens WelcomeActivity when isFirstEnter is true.
 * Otherwise it opens VisitorHomeActivity when no login info is saved, or MainActivity when it is.
 * isFirstEnter reads SharedPreferences "my_pref" under "guide_activity", and any value other than
 * "false" (case ignored), including none, counts as first. The delayed message is handled by
 * mHandler, which starts the chosen screen and finishes this one.
 */
package com.pridanor.mt.modules.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.main.ui.MainActivity;

/** 启动欢迎界面 */
@SuppressWarnings("deprecation")
@SuppressLint("WorldReadableFiles")
public class SplashActivity extends Activity {
	
	private static final int SWITCH_MAIN_ACTIVITY = 1000;
	private static final int SWITCH_WELCOME_ACTIVITY = 1001;
	
	public static final String SHAREDPREFERENCES_NAME = "my_pref";
	public static final String KEY_WELCOME_ACTIVITY = "guide_activity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 添加Activity到堆栈 */
        ActivityManagerUtil.getInstance().addActivity(this);
		setContentView(R.layout.dg_splash_activity);
		boolean mFirst = isFirstEnter(SplashActivity.this, SplashActivity.this.getClass().getName());
		if(mFirst) {
			//如果是第一次进入，则进入欢迎界面
			mHandler.sendEmptyMessageDelayed(SWITCH_WELCOME_ACTIVITY, 1000);
		}else {
			//否则进入应该进入的界面
			mHandler.sendEmptyMessageDelayed(SWITCH_MAIN_ACTIVITY, 1000);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The intent starts out targeting SplashActivity and each case retargets it with
			// setClass. Any other what value would start SplashActivity again.
			Intent mIntent = new Intent(getApplicationContext(), SplashActivity.class);
			switch (msg.what) {
			case SWITCH_MAIN_ACTIVITY:
				// No saved login info sends the user to the visitor home screen.
				if(PridanorCache.getLoginInfo(SplashActivity.this) == null){
					mIntent.setClass(SplashActivity.this, VisitorHomeActivity.class);
				}else{
					mIntent.setClass(SplashActivity.this, MainActivity.class);
				}
				break;
			case SWITCH_WELCOME_ACTIVITY:
				mIntent.setClass(SplashActivity.this, WelcomeActivity.class);
				break;
			}
			startActivity(mIntent);
			finish();
		};
	};
	
	@SuppressWarnings("deprecation")
	@SuppressLint("WorldReadableFiles")
	private boolean isFirstEnter(Context context, String className) {
		// A null context or an empty class name counts as not first. className has no other use.
		if(context == null || className == null || "".equalsIgnoreCase(className)) return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
							.getString(KEY_WELCOME_ACTIVITY, "");//取得相应值，如果没有该值，说明还未写入，视为第一次进入
		// A stored "FALSE" returns false, while "" (no value yet) or "true" returns true.
		if("false".equalsIgnoreCase(mResultStr)) {
			return false;
		}else {
			return true;
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so that a splash closed early does not launch the next
        // screen after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }
}
