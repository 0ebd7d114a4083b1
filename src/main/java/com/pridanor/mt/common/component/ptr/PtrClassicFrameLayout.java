/*
 * Gives PtrFrameLayout a fixed header inflated from a layout, plus a UI handler that drives the
 * header's frame animation from the refresh status callbacks. Each constructor calls initViews
 * once the superclass is built. The header is therefore a child before any XML children are added,
 * and findContent skips it when it picks the content.
 */
package com.pridanor.mt.common.component.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.component.ptr.indicator.PtrIndicator;

/**
 * PtrFrameLayout with the app's header, cube_ptr_classic_default_header, whose image runs its
 * frame animation while a refresh is under way.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context) {
		super(context);
		initViews();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// The frame is passed as parent only to get layout params; attachToRoot is false because
		// setHeaderView adds the view itself.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_header, this, false);
		setHeaderView(header);
		// ClassicHeader casts the image's background to AnimationDrawable, so img_ptr_refreshing
		// in the layout must have one.
		setPtrUIHandler(new ClassicHeader((ImageView) header.findViewById(R.id.img_ptr_refreshing)));
	}

	/**
	 * The image's background is the animation-list refreshing_anim_list.
	 */
	private static class ClassicHeader implements PtrUIHandler {

		private final AnimationDrawable mAnimation;

		ClassicHeader(ImageView image) {
			mAnimation = (AnimationDrawable) image.getBackground();
		}

		@Override
		public void onUIReset(PtrFrameLayout frame) {
			// Stopping alone leaves the last shown frame in place; selecting frame 0 returns the
			// header to its first picture for the next pull.
			mAnimation.stop();
			mAnimation.selectDrawable(0);
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			// The animation runs only while loading: it starts when a release passes the header
			// height and stops at refreshComplete.
			mAnimation.start();
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			mAnimation.stop();
		}

		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		}
	}
}
