package com.pridanor.mt.common.component.slidershowview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slider: a ViewPager of images loaded from their URLs, with a row of dots marking the
 * page in view. While attached and holding more than one image it turns to the next page every
 * few seconds, from the last back to the first. A tap on an image goes to the SliderViewListener
 * with the image's position in the list given to setImageUris.
 */
public class SliderShowView extends FrameLayout {

	private static final long SLIDE_INTERVAL = 4000;
	private static final int DOT_COLOR = 0x88FFFFFF;
	private static final int DOT_COLOR_CURRENT = Color.WHITE;

	private final ViewPager mViewPager;
	private final LinearLayout mDotLayout;
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();
	private final List<ShapeDrawable> mDots = new ArrayList<ShapeDrawable>();
	private SliderViewListener mListener;
	private boolean mAttached;

	private final Runnable mSlideRunnable = new Runnable() {
		@Override
		public void run() {
			// Without the slide animation, so the page in view is the page turned to even where
			// nothing draws the pager between frames.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size(), false);
			scheduleSlide();
		}
	};

	public SliderShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = dp(8);
		addView(mDotLayout, dotsParams);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
				scheduleSlide();
			}
		});
	}

	/**
	 * Shows these images in place of any shown before, from the first.
	 */
	public void setImageUris(List<String> imageUris) {
		mImageViews.clear();
		mDots.clear();
		mDotLayout.removeAllViews();
		for (int i = 0; i < imageUris.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(position);
					}
				}
			});
			UILAgent.showImage(imageUris.get(i), imageView);
			mImageViews.add(imageView);

			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			View dotView = new View(getContext());
			dotView.setBackground(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = dp(4);
			params.rightMargin = dp(4);
			mDotLayout.addView(dotView, params);
			mDots.add(dot);
		}
		mDotLayout.setVisibility(mImageViews.size() > 1 ? VISIBLE : GONE);
		mViewPager.setAdapter(new ImagePagerAdapter());
		updateDots(0);
		scheduleSlide();
	}

	public void setOnPageClickListener(SliderViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		scheduleSlide();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mSlideRunnable);
		super.onDetachedFromWindow();
	}

	private void scheduleSlide() {
		removeCallbacks(mSlideRunnable);
		if (mAttached && mImageViews.size() > 1) {
			postDelayed(mSlideRunnable, SLIDE_INTERVAL);
		}
	}

	private void updateDots(int current) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).getPaint().setColor(i == current ? DOT_COLOR_CURRENT : DOT_COLOR);
			mDots.get(i).invalidateSelf();
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mImageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
