/*
 * Implemented by callers that act on the index passed to onClick.
 */
package com.pridanor.mt.common.component.slidershowview;

//监听轮播图点击事件
public interface SliderViewListener {
	public void onClick(int position);
}
