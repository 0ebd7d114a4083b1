package com.pridanor.mt.common.component.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in the order they were added (left to right).
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	int size() {
		return mItems.size();
	}
}
