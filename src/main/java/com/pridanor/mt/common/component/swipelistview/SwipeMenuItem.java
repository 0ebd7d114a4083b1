/*
 * Holds one swipe-menu button's settings for SwipeMenuListView, which reads them through the
 * package-level getters when it builds a row. The width, in pixels, sizes the button and adds to
 * the row's menu width. A menu whose widths all sum to 0 cannot be swiped.
 */
package com.pridanor.mt.common.component.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its id, title, colours and width in pixels.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private int id;
	private String title;
	private int titleColor;
	private int titleSize;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	String getTitle() {
		return title;
	}

	/**
	 * Takes a string resource id and resolves it at once with the constructor's context.
	 */
	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	int getTitleSize() {
		return titleSize;
	}

	/**
	 * Size in sp.
	 */
	public void setTitleSize(int titleSize) {
		// A size of 0 or less leaves the button's default text size.
		this.titleSize = titleSize;
	}

	Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
