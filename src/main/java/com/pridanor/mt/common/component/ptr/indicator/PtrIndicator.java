package com.pridanor.mt.common.component.ptr.indicator;

/**
 * Where the content of a PtrFrameLayout stands: how far it has been pulled down (in pixels), the
 * header's height, and the finger's last position while it is down.
 */
public class PtrIndicator {

	/** A finger moving down by d pulls the content down by d / RESISTANCE. */
	private static final float RESISTANCE = 1.7f;

	private int mCurrentPos = 0;
	private int mLastPos = 0;
	private int mHeaderHeight;
	private boolean mIsUnderTouch = false;
	private float mLastMoveY;

	public void onPressDown(float y) {
		mIsUnderTouch = true;
		mLastMoveY = y;
	}

	/**
	 * Returns how far the content should move for the finger's move to y.
	 */
	public float onMove(float y) {
		float offset = (y - mLastMoveY) / RESISTANCE;
		mLastMoveY = y;
		return offset;
	}

	public void onRelease() {
		mIsUnderTouch = false;
	}

	public boolean isUnderTouch() {
		return mIsUnderTouch;
	}

	public void setCurrentPos(int current) {
		mLastPos = mCurrentPos;
		mCurrentPos = current;
	}

	public int getCurrentPosY() {
		return mCurrentPos;
	}

	public int getLastPosY() {
		return mLastPos;
	}

	public void setHeaderHeight(int height) {
		mHeaderHeight = height;
	}

	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	public boolean isInStartPosition() {
		return mCurrentPos == 0;
	}

	/**
	 * A release refreshes once the whole header has come into view.
	 */
	public boolean isOverOffsetToRefresh() {
		return mHeaderHeight > 0 && mCurrentPos >= mHeaderHeight;
	}
}
