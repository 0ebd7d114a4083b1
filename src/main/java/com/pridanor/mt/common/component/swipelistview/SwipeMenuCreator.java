package com.pridanor.mt.common.component.swipelistview;

/**
 * Fills a swipe menu with its items.
 */
public interface SwipeMenuCreator {
	/**
	 * Implementations add items to the given menu; nothing is returned.
	 */
	public void create(SwipeMenu menu);
}
