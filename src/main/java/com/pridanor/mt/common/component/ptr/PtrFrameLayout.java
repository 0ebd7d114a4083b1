/*
 * Lays out a header above a single content child and moves both together by a vertical offset kept
 * in a PtrIndicator. dispatchTouchEvent turns qualifying vertical drags into offset changes
 * through updatePos, which shifts both views and moves the status from INIT to PREPARE. On
 * release, onRelease either starts a refresh (LOADING, with the header held fully open) or
 * animates back to 0. refreshComplete sets COMPLETE and closes the header, and tryToNotifyReset
 * returns to INIT once the offset is 0 again. A Scroller stepped by a posted runnable drives every
 * animation.
 */
package com.pridanor.mt.common.component.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pridanor.mt.common.component.ptr.indicator.PtrIndicator;

/**
 * Pull to refresh: a header sits above the one content child. Dragging down while the PtrHandler
 * allows it pulls the content and the header down; a release with the whole header in view calls
 * PtrHandler.onRefreshBegin and keeps the header showing until refreshComplete, which slides it away.
 */
public class PtrFrameLayout extends ViewGroup {

	// The status codes handed to PtrUIHandler.onUIPositionChange.
	private final static byte PTR_STATUS_INIT = 1;
	private final static byte PTR_STATUS_PREPARE = 2;
	private final static byte PTR_STATUS_LOADING = 3;
	private final static byte PTR_STATUS_COMPLETE = 4;

	/**
	 * Milliseconds to slide after a release; DURATION_TO_CLOSE_HEADER is the slower close after a
	 * finished refresh.
	 */
	private static final int DURATION_TO_CLOSE = 200;
	private static final int DURATION_TO_CLOSE_HEADER = 1000;
	/**
	 * Roughly one frame at 60 frames per second between animation steps.
	 */
	private static final int FRAME_DELAY = 16;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private PtrUIHandler mPtrUIHandler;
	private final PtrIndicator mPtrIndicator = new PtrIndicator();
	private final Scroller mScroller;
	/**
	 * A finger must move more than this many pixels before the move counts as a drag.
	 */
	private final int mTouchSlop;
	private byte mStatus = PTR_STATUS_INIT;
	private float mDownX;
	private float mDownY;
	// Whether this gesture moves the frame, or was left to the children as a sideways move.
	private boolean mPulling;
	private boolean mHorizontalMove;
	// The classic header shows no time text, so the object is only kept.
	private Object mLastUpdateTimeRelateObject;

	/**
	 * Each run moves to the Scroller's current value and reposts itself until the animation ends.
	 * It then lands on the final value, which may reset the status if that value is 0.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				updatePos(mScroller.getCurrY());
				postDelayed(this, FRAME_DELAY);
			} else {
				updatePos(mScroller.getFinalY());
				tryToNotifyReset();
			}
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		mLastUpdateTimeRelateObject = object;
	}

	/**
	 * Ends the refresh that a pull started and slides the header out of view. Does nothing when no
	 * refresh is running.
	 */
	public void refreshComplete() {
		// A call while no refresh is running, or a second call, is ignored.
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		if (mPtrUIHandler != null) {
			mPtrUIHandler.onUIRefreshComplete(this);
		}
		// If a finger still holds the header, closing waits for the release: onRelease then sees
		// COMPLETE and closes with the longer duration.
		if (!mPtrIndicator.isUnderTouch()) {
			scrollToPos(0, DURATION_TO_CLOSE_HEADER);
		}
	}

	protected void setHeaderView(View header) {
		// The old header is removed first, so only one header is ever a child.
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header);
	}

	protected void setPtrUIHandler(PtrUIHandler ptrUIHandler) {
		mPtrUIHandler = ptrUIHandler;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent();
	}

	private void findContent() {
		// The first child that is not the header becomes the content; any further children are
		// neither measured nor laid out here.
		for (int i = 0; i < getChildCount() && mContent == null; i++) {
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content added after inflation, from code, is found here on the first measure.
		if (mContent == null) {
			findContent();
		}
		int width = 0;
		int height = 0;
		if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			// The header's measured height is both the pull distance needed to refresh and the
			// height held open while loading.
			mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
		}
		if (mContent != null && mContent.getVisibility() != GONE) {
			// Only the content sets this view's size; at offset 0 the header sits above it, out of
			// view.
			measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout keeps the current pull: at offset 40 with a header 100 tall, the header's top is
		// at -60 and the content's at 40, plus padding and margins.
		int offset = mPtrIndicator.getCurrentPosY();
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin + offset - mHeaderView.getMeasuredHeight();
			mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			int top = getPaddingTop() + lp.topMargin + offset;
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	/**
	 * Watches every touch before the children do: a downward drag that the PtrHandler allows (or
	 * any drag while the header is out) moves the frame, and the children get a cancel.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Without a content or header view, the frame behaves as a plain ViewGroup.
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPtrIndicator.onPressDown(e.getY());
			mDownX = e.getX();
			mDownY = e.getY();
			mPulling = false;
			mHorizontalMove = false;
			// A touch stops any slide in progress, so a finger can catch a closing header.
			stopScroll();
			super.dispatchTouchEvent(e);
			// The frame keeps getting this gesture even when no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// onMove is called on every move so the indicator's last y stays current even before a
			// pull starts. offsetY is the finger's move divided by the resistance.
			float offsetY = mPtrIndicator.onMove(e.getY());
			if (!mPulling) {
				float dx = e.getX() - mDownX;
				float dy = e.getY() - mDownY;
				// A mostly sideways move past the slop is left to the children for the rest of the
				// gesture.
				if (mHorizontalMove || (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy))) {
					mHorizontalMove = true;
					return super.dispatchTouchEvent(e);
				}
				// Until the vertical move passes the slop, the children keep the events.
				if (Math.abs(dy) <= mTouchSlop) {
					return super.dispatchTouchEvent(e);
				}
			}
			boolean moveDown = offsetY > 0;
			boolean canMoveUp = !mPtrIndicator.isInStartPosition();
			// A downward pull from rest needs the PtrHandler's consent, and with no handler it is
			// never allowed. Once the header shows, moves in either direction go to the frame.
			if (moveDown && !canMoveUp
					&& (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView))) {
				return super.dispatchTouchEvent(e);
			}
			if (moveDown || canMoveUp) {
				if (!mPulling) {
					mPulling = true;
					// The children get a cancel once, so a list neither scrolls nor keeps a press
					// while the frame moves.
					sendCancelEvent(e);
				}
				// Clamped at 0 so an upward drag cannot push the content above its resting place;
				// offset 30 and a move of -50 give 0.
				updatePos(Math.max(0, Math.round(mPtrIndicator.getCurrentPosY() + offsetY)));
				return true;
			}
			return super.dispatchTouchEvent(e);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPtrIndicator.onRelease();
			// A release at offset 0 needs no animation and no status change.
			if (!mPtrIndicator.isInStartPosition()) {
				onRelease();
			}
			// A pull consumes the up event, since the children already had their cancel.
			if (mPulling) {
				mPulling = false;
				return true;
			}
			return super.dispatchTouchEvent(e);
		}
		return super.dispatchTouchEvent(e);
	}

	private void sendCancelEvent(MotionEvent e) {
		MotionEvent cancel = MotionEvent.obtain(e);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * After the finger leaves: a pull with the whole header in view starts the refresh; the header
	 * then stays in view while loading, else slides away.
	 */
	private void onRelease() {
		// Only a pull that began from rest (PREPARE) can start a refresh. A release during LOADING
		// slides the header back open, and a release during COMPLETE closes it slowly.
		if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
			mStatus = PTR_STATUS_LOADING;
			if (mPtrUIHandler != null) {
				mPtrUIHandler.onUIRefreshBegin(this);
			}
			if (mPtrHandler != null) {
				mPtrHandler.onRefreshBegin(this);
			}
		}
		if (mStatus == PTR_STATUS_LOADING) {
			// While loading, the header settles at exactly its height: pulled to 150 with a header
			// 100 tall, it comes back to 100.
			scrollToPos(mPtrIndicator.getHeaderHeight(), DURATION_TO_CLOSE);
		} else {
			scrollToPos(0, mStatus == PTR_STATUS_COMPLETE ? DURATION_TO_CLOSE_HEADER : DURATION_TO_CLOSE);
		}
	}

	private void updatePos(int to) {
		int change = to - mPtrIndicator.getCurrentPosY();
		// Returning early means an unchanged position sends no UI callbacks.
		if (change == 0) {
			return;
		}
		mPtrIndicator.setCurrentPos(to);
		// Leaving 0 from INIT marks the start of a pull; getLastPosY is the position before
		// setCurrentPos.
		if (mPtrIndicator.getLastPosY() == 0 && mStatus == PTR_STATUS_INIT) {
			mStatus = PTR_STATUS_PREPARE;
			if (mPtrUIHandler != null) {
				mPtrUIHandler.onUIRefreshPrepare(this);
			}
		}
		// Both views are shifted in place rather than laid out again; onLayout reads the same
		// offset, so the two methods agree.
		mHeaderView.offsetTopAndBottom(change);
		mContent.offsetTopAndBottom(change);
		invalidate();
		if (mPtrUIHandler != null) {
			mPtrUIHandler.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
		}
		// A drag that reaches 0 resets the status too, not only the end of an animation.
		tryToNotifyReset();
	}

	private void tryToNotifyReset() {
		if ((mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) && mPtrIndicator.isInStartPosition()) {
			mStatus = PTR_STATUS_INIT;
			if (mPtrUIHandler != null) {
				mPtrUIHandler.onUIReset(this);
			}
		}
	}

	private void scrollToPos(int to, int duration) {
		stopScroll();
		int from = mPtrIndicator.getCurrentPosY();
		// When already at the target there is no animation, but the status may still reset.
		if (from == to) {
			tryToNotifyReset();
			return;
		}
		// The Scroller's y is the offset itself, moved from from to to over duration milliseconds.
		mScroller.startScroll(0, from, 0, to - from, duration);
		post(mScrollRunnable);
	}

	private void stopScroll() {
		removeCallbacks(mScrollRunnable);
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children need margin params because measuring and layout read them.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
