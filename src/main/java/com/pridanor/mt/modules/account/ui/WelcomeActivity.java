package com.pridanor.mt.modules.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** 欢迎页：第一次启动时翻看的引导页，最后一页进入应用 */
public class WelcomeActivity extends Activity {

	protected List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_welcome_activity);
		pages.add(View.inflate(this, R.layout.view_welcome_one, null));
		pages.add(View.inflate(this, R.layout.view_welcome_two, null));
		View last = View.inflate(this, R.layout.view_welcome_third, null);
		pages.add(last);
		last.findViewById(R.id.iv_welcome_last_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPagesEnd();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 记下引导页已看过，再按登录状态进入访客首页或主页 */
	protected void onPagesEnd() {
		getSharedPreferences(SplashActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(SplashActivity.KEY_WELCOME_ACTIVITY, "false").commit();
		Class<?> next = PridanorCache.getLoginInfo(this) == null ? VisitorHomeActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
