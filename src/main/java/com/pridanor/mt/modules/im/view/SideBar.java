/*
 * Adapts SliderBar to the names the friends list calls. setTextView passes on the view that shows
 * the touched letter, and the touch listener is wrapped so that SliderBar's letter-change callback
 * forwards each letter unchanged.
 */
package com.pridanor.mt.modules.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pridanor.mt.common.ui.SliderBar;

/**
 * The friends list's A to Z bar: the app's SliderBar under the names FriendFragment uses.
 */
public class SideBar extends SliderBar {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		setLetterShow(textView);
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		setOnLetterChangedlistener(new OnLetterChangedListener() {
			@Override
			public void onLeterChanged(String letter) {
				listener.onTouchingLetterChanged(letter);
			}
		});
	}
}
