/*
 * Each setContentView override lets the framework install the content first, then binds ViewInject
 * fields by reflection. Passing FinalActivity as the stop class means only fields of subclasses
 * are scanned.
 */
package com.pridanor.ua.common.intf.ui.afinal;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.pridanor.ua.common.intf.ui.afinal.utils.AnnotationUtils;

/**
 * Activity whose ViewInject fields are bound each time its content view is set.
 */
public abstract class FinalActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Must come after super: before it the decor view holds no content, so every lookup misses
		// and fields stay unset.
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}
}
