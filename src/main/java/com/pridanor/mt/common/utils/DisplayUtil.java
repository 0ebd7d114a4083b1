package com.pridanor.mt.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 尺寸换算与列表高度
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	/**
	 * dp 转 px, 四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 把 ListView 的高度设为全部子项高度之和, 用于嵌在 ScrollView 中的列表. Does nothing while
	 * the list has no adapter or no rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// With no rows yet there is nothing to measure: the list keeps its own height, so rows
		// that arrive later still show.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
