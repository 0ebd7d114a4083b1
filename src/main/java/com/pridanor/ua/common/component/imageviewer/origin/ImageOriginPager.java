package com.pridanor.ua.common.component.imageviewer.origin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of full-size images; its pages come from an ImageOriginPagerAdapter.
 */
public class ImageOriginPager extends ViewPager {

	public ImageOriginPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
