/*
 * Shows the welcome pages in a ViewPager, with a row of dots that marks the current page. onCreate
 * builds all page views and dots once from PAGE_LAYOUTS, one dot per layout, and the pager adapter
 * only adds and removes these same views. onPageSelected recolors the dots, and the close button
 * on the last page finishes the activity.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.mt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于中查看的欢迎页：滑动浏览引导图，最后一页点击按钮关闭
 */
public class WelcomePagesActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * The order here is the page order; the last layout must contain btn_welcome_close, because
	 * onCreate sets a click listener on it without a null check.
	 */
	private static final int[] PAGE_LAYOUTS = { R.layout.view_welcome_one, R.layout.view_welcome_two,
			R.layout.view_welcome_third, R.layout.viewpager_welcome_end };

	private ViewPager viewPager;
	private LinearLayout pointGroupLl;
	private List<View> pageViews = new ArrayList<View>();
	private List<ImageView> points = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_welcome_activity);
		viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		pointGroupLl = (LinearLayout) findViewById(R.id.ll_point_group);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int layout : PAGE_LAYOUTS) {
			pageViews.add(inflater.inflate(layout, viewPager, false));
			// 每页一个指示点
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.dot_light);
			// Padding values are raw pixels, so the gap between dots changes with screen density.
			point.setPadding(5, 0, 5, 0);
			pointGroupLl.addView(point);
			points.add(point);
		}
		// The pager starts on the first page, so that dot starts red before any page change event
		// arrives.
		points.get(0).setImageResource(R.drawable.dot_red);

		// 最后一页的按钮结束欢迎页，回到关于页面
		View endView = pageViews.get(pageViews.size() - 1);
		endView.findViewById(R.id.btn_welcome_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPagesEnd();
			}
		});

		viewPager.setAdapter(new WelcomePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

	/** 看完最后一页 */
	protected void onPagesEnd() {
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setImageResource(i == position ? R.drawable.dot_red : R.drawable.dot_light);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity is the match; destroyItem only
			// detaches the view, and pageViews keeps it for reuse.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
