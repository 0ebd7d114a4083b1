/*
 * Shows an adapter's items as a vertical wheel. mScrollY, a pixel offset counted in item heights,
 * decides where each item lies, and layoutItems rebuilds the children from it after every change,
 * putting old views in a scrap pool by view type for reuse. Drags change mScrollY directly; on
 * release, fling or snap hand a target to the Scroller, and mScrollRunnable steps toward it frame
 * by frame until settle turns the resting offset into the selected position. Each layout ends in
 * checkSelectionChanged, so the listener hears of a selection only after its row is placed.
 */
package com.pridanor.mt.common.component.timepickerdialog;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical run of an adapter's items, all as high as the first, with the selected one in the
 * middle. A drag moves the run; on release (or after a fling) it comes to rest with the item
 * under the middle selected. With scroll cycle on, the run repeats without end.
 */
public class TosGallery extends TosAdapterView<Adapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	// Rows shown when the height is not fixed by the layout.
	private static final int VISIBLE_ITEMS = 5;
	private static final int FRAME_DELAY = 16;
	private static final int SNAP_DURATION = 200;

	private Adapter mAdapter;
	private boolean mScrollCycle;
	/**
	 * Height of item 0 as measured in onMeasure, used for every row; while it is 0, layout, touch
	 * and the band drawing do nothing.
	 */
	private int mItemHeight;
	// Item i is in the middle when mScrollY == i * mItemHeight.
	private int mScrollY;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mDownY;
	/**
	 * Last y a drag step used up, kept as a float so parts of a pixel carry over to the next move.
	 */
	private float mLastY;
	private boolean mDragging;
	// Views taken off the screen, by view type, for the adapter to reuse.
	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
	// The adapter position that each child shows.
	private final ArrayList<Integer> mChildPositions = new ArrayList<Integer>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	/**
	 * One animation step: copies the Scroller's current value into mScrollY, lays out and reposts
	 * itself; once the Scroller is done it jumps to the final value and settles.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mScrollY = mScroller.getCurrY();
				relayout();
				postDelayed(this, FRAME_DELAY);
			} else {
				mScrollY = mScroller.getFinalY();
				settle();
			}
		}
	};

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The first item becomes the selected one.
	 */
	public void setAdapter(Adapter adapter) {
		// The scrap pool is cleared below as well, since its views and view types belong to the
		// old adapter.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		stopScroll();
		removeAllViewsInLayout();
		mChildPositions.clear();
		mScrap.clear();
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mItemHeight = 0;
		mScrollY = 0;
		selectPosition(getCount() > 0 ? 0 : INVALID_POSITION);
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the given item (kept within the adapter's range) to the middle at once.
	 */
	public void setSelection(int position) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		stopScroll();
		// Before the first measure mItemHeight is 0, so this gives 0; onMeasure later turns the
		// selected position into an offset.
		mScrollY = position * mItemHeight;
		selectPosition(position);
		relayout();
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	int getItemHeight() {
		return mItemHeight;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * The selected position stays, brought within the new count.
	 */
	private void dataChanged() {
		stopScroll();
		int count = getCount();
		// Example: selection 30 with a new count of 28 becomes 27.
		int position = count == 0 ? INVALID_POSITION : Math.max(0, Math.min(mSelectedPosition, count - 1));
		if (position != mSelectedPosition) {
			selectPosition(position);
		}
		mScrollY = Math.max(position, 0) * mItemHeight;
		requestLayout();
		invalidate();
	}

	@Override
	protected View getSelectedView() {
		// With scroll cycle several children can show the same position, so the one spanning the
		// middle is picked.
		int middle = getHeight() / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (mChildPositions.get(i) == mSelectedPosition && child.getTop() <= middle && child.getBottom() > middle) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Only item 0 is measured, once per adapter, because every row takes its height.
		if (getCount() > 0 && mItemHeight == 0) {
			View child = mAdapter.getView(0, null, this);
			measureItem(child, width);
			// At least 1, so the divisions by mItemHeight in fling, snap and settle never divide
			// by zero.
			mItemHeight = Math.max(1, child.getMeasuredHeight());
			recycle(0, child);
			mScrollY = Math.max(mSelectedPosition, 0) * mItemHeight;
		}
		// Asks for five rows plus padding; resolveSize lets an exact or smaller height from the
		// parent win.
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void measureItem(View child, int width) {
		android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		int widthSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), 0, lp.width);
		// A fixed height in the params is kept, otherwise the child picks its own; layoutItems
		// gives every row mItemHeight regardless.
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void relayout() {
		if (getWidth() > 0) {
			layoutItems();
		}
	}

	/**
	 * Lays out the items that cover the view at the current scroll, reusing the views it had.
	 */
	private void layoutItems() {
		// Every child goes back to the scrap pool first, so obtainView can hand it to the adapter
		// again.
		for (int i = 0; i < getChildCount(); i++) {
			recycle(mChildPositions.get(i), getChildAt(i));
		}
		removeAllViewsInLayout();
		mChildPositions.clear();
		int count = getCount();
		int h = mItemHeight;
		if (count == 0 || h == 0) {
			invalidate();
			checkSelectionChanged();
			return;
		}
		int middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// first and last are the indexes covering the view, with half a row to spare; floorDiv
		// rounds negative offsets down. Example: height 500, no padding, h 100, mScrollY 300 gives
		// middle 250, first 0 and last floorDiv(600, 100) = 6.
		int first = Math.floorDiv(mScrollY - middle - h / 2, h);
		int last = Math.floorDiv(mScrollY + getHeight() - middle + h / 2, h);
		for (int i = first; i <= last; i++) {
			int position = i;
			if (mScrollCycle) {
				// Indexes wrap around: with 12 items, index -1 shows position 11 and index 12
				// shows position 0.
				position = Math.floorMod(i, count);
			} else if (i < 0 || i >= count) {
				continue;
			}
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams() == null ? generateDefaultLayoutParams() : child.getLayoutParams(), true);
			measureItem(child, getWidth());
			// In the example, item 3 gets top 250 - 50 + 300 - 300 = 200, so it spans the middle.
			int top = middle - h / 2 + i * h - mScrollY;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + h);
			// Kept at the same index as its child, for recycle and getSelectedView.
			mChildPositions.add(position);
		}
		invalidate();
		checkSelectionChanged();
	}

	private View obtainView(int position) {
		ArrayList<View> scrap = mScrap.get(mAdapter.getItemViewType(position));
		View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(int position, View view) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mScrap.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrap.put(type, scrap);
		}
		scrap.add(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag starts only once the finger passes the touch slop; the parent is then asked
			// not to take the events for its own scrolling.
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger up gives a positive delta and brings later items to the
				// middle. Only whole pixels move the wheel and mLastY keeps the rest: from 100.0
				// to 97.6 the delta is 2 and mLastY becomes 98.0.
				int delta = (int) (mLastY - ev.getY());
				mLastY -= delta;
				scrollByPixels(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Pixels per second, capped at the system maximum; negated because a finger moving
			// down scrolls toward lower offsets.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (mDragging && Math.abs(velocity) > mMinimumVelocity) {
				fling(-velocity);
			} else {
				snap();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private int minScrollY() {
		// With scroll cycle only half the int range bounds the offset, so adding a drag step
		// cannot overflow.
		return mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
	}

	private int maxScrollY() {
		return mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
	}

	private int clampScrollY(int y) {
		return Math.max(minScrollY(), Math.min(y, maxScrollY()));
	}

	private void scrollByPixels(int delta) {
		mScrollY = clampScrollY(mScrollY + delta);
		relayout();
	}

	/**
	 * Flings, ending with an item in the middle.
	 */
	private void fling(int velocityY) {
		mScroller.fling(0, mScrollY, 0, velocityY, 0, 0, minScrollY(), maxScrollY());
		// The end point is rounded to a whole item: with h 100 an end of 347 becomes 300.
		mScroller.setFinalY(clampScrollY(Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight));
		post(mScrollRunnable);
	}

	/**
	 * Slides the item nearest the middle into it.
	 */
	private void snap() {
		int end = clampScrollY(Math.round(mScrollY / (float) mItemHeight) * mItemHeight);
		// Already aligned, so settle runs at once, which still updates the selection after a tap.
		if (end == mScrollY) {
			settle();
			return;
		}
		mScroller.startScroll(0, mScrollY, 0, end - mScrollY, SNAP_DURATION);
		post(mScrollRunnable);
	}

	/**
	 * At rest: the item in the middle becomes the selected one.
	 */
	private void settle() {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// With scroll cycle the index may be negative or past the count: index -1 with 12 items
		// gives position 11, and mScrollY is reset to 1100 so the offset stays small.
		int index = Math.round(mScrollY / (float) mItemHeight);
		int position = mScrollCycle ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
		mScrollY = position * mItemHeight;
		selectPosition(position);
		relayout();
	}

	private void stopScroll() {
		// Stopping both the pending frame and the Scroller keeps an old animation from moving
		// mScrollY after it is set anew.
		removeCallbacks(mScrollRunnable);
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
