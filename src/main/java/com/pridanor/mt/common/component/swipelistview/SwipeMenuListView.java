/*
 * Wraps the app's adapter so that every row is a SwipeRow holding the app's view and a
 * LinearLayout of buttons built from a SwipeMenu. On down, onInterceptTouchEvent notes the touched
 * row, and it takes the gesture once isSwipe passes. onTouchEvent then sets the row's offset from
 * the finger, and on release opens or closes the row depending on whether it passed half the menu
 * width. mOpenRow tracks the one open row, and a touch on another row closes it.
 */
package com.pridanor.mt.common.component.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows hide, on their right, a row of buttons made by the SwipeMenuCreator. A
 * swipe to the left (or smoothOpenMenu) slides the row over them; a swipe back, a touch on another
 * row or smoothCloseMenu slides it back. A button's click closes the menu and goes to the
 * OnMenuItemClickListener with the row's adapter position and the button's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * position is the position in the adapter given to setAdapter; index is the button's place
		 * in the menu.
		 */
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int FRAME_DELAY = 16;
	/**
	 * Milliseconds for a row to slide open or shut.
	 */
	private static final int DURATION = 250;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * The row's offset at touch down, so a drag continues from wherever an open menu stood.
	 */
	private int mDownOffset;
	private boolean mSwiping;
	// The row under the current touch, and the row whose menu is open.
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * Each row of the adapter is shown inside a row that holds its menu.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list holds the wrapper rather than the app's adapter, which stays reachable through
		// getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * position counts the header views, as the list's own positions do.
	 */
	public void smoothOpenMenu(int position) {
		// This works only for rows on screen; any other position finds no row and nothing happens.
		SwipeRow row = rowAtPosition(position);
		if (row != null) {
			openRow(row);
		}
	}

	public void smoothCloseMenu(int position) {
		SwipeRow row = rowAtPosition(position);
		if (row != null) {
			closeRow(row);
		}
	}

	private SwipeRow rowAtPosition(int position) {
		// For an off-screen position the index is out of range and getChildAt returns null. Header
		// views are not SwipeRows, so they give null too.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	private void openRow(SwipeRow row) {
		// Opening a row slides the previously open one shut, so at most one row is tracked as
		// open.
		if (mOpenRow != null && mOpenRow != row) {
			mOpenRow.smoothScrollTo(0);
		}
		mOpenRow = row;
		row.smoothScrollTo(row.mMenuWidth);
	}

	private void closeRow(SwipeRow row) {
		row.smoothScrollTo(0);
		// Closing a row that is not the tracked one leaves mOpenRow as it is.
		if (mOpenRow == row) {
			mOpenRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// A touch anywhere else, including empty space where no row is found, closes the open
			// row.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchRow = position == INVALID_POSITION ? null : rowAtPosition(position);
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				closeRow(mOpenRow);
			}
			if (mTouchRow != null) {
				// Stopping the row's slide lets the finger take it over from wherever it stands.
				mTouchRow.stopScroll();
				mDownOffset = mTouchRow.mOffset;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSwipe(ev)) {
				startSwipe(ev);
				// Intercepting sends the children a cancel, and the gesture's later events come to
				// onTouchEvent.
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// A swipe can also begin here, when no child took the down event and the list itself
		// receives the moves.
		if (!mSwiping && action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			startSwipe(ev);
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// The offset grows as the finger moves left: down at x 300 with offset 0, a move to
			// 220 gives 80, which setOffset clamps to the menu width.
			mTouchRow.setOffset((int) (mDownOffset + mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// A release past half the menu opens it fully: with a menu 200 wide, an offset of 120
			// opens and 100 closes.
			if (mTouchRow.mOffset > mTouchRow.mMenuWidth / 2) {
				openRow(mTouchRow);
			} else {
				closeRow(mTouchRow);
			}
			break;
		}
		// Every event of a swipe is kept from ListView, which already had its cancel.
		return true;
	}

	/**
	 * A sideways move past the touch slop on a row with a menu: to the left, or either way once
	 * the menu shows.
	 */
	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// On a closed row a rightward move is never a swipe, so it stays a list scroll or a
		// child's gesture.
		return mTouchRow != null && mTouchRow.mMenuWidth > 0 && (dx < 0 || mDownOffset > 0)
				&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
	}

	/**
	 * The list forgets the touch (no scroll, press or click) once it becomes a swipe.
	 */
	private void startSwipe(MotionEvent ev) {
		mSwiping = true;
		if (getParent() != null) {
			// Keeps parent views from taking the sideways move.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Given to ListView's own handler, this cancel ends its scroll tracking and any press on a
		// row.
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Puts each view of the app's adapter in a SwipeRow; the app's adapter gets this list as the
	 * parent.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			// The app's adapter gets back the content view it made for a recycled row, so its own
			// view recycling still works.
			View content = mAdapter.getView(position, row == null ? null : row.mContent, SwipeMenuListView.this);
			// A new row, with a fresh menu from the SwipeMenuCreator, is built when there is no
			// row to reuse or the adapter returned a different view. A reused row keeps its old
			// menu.
			if (row == null || row.mContent != content) {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeRow(content, menu);
			} else {
				// A recycled row is shut and is no longer the open row, since it now shows another
				// item.
				row.stopScroll();
				row.setOffset(0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			}
			// The position is stored on the row so a button click reports the item the row shows
			// now.
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the app's adapter, so its notifyDataSetChanged reaches the
			// list.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * A row: the app's view, and the menu's buttons laid out right of it. mOffset (0 to
	 * mMenuWidth) is how far both are slid to the left.
	 */
	private class SwipeRow extends ViewGroup {

		private final View mContent;
		private final LinearLayout mMenuView;
		private final Scroller mScroller;
		private int mMenuWidth;
		private int mOffset;
		private int mPosition;

		/**
		 * Each run applies the Scroller's current x as the offset and reposts itself about once a
		 * frame until the slide ends.
		 */
		private final Runnable mScrollRunnable = new Runnable() {
			@Override
			public void run() {
				if (mScroller.computeScrollOffset()) {
					setOffset(mScroller.getCurrX());
					postDelayed(this, FRAME_DELAY);
				} else {
					setOffset(mScroller.getFinalX());
				}
			}
		};

		SwipeRow(View content, final SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			mContent = content;
			mScroller = new Scroller(getContext());
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItem(i);
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				if (item.getTitleSize() > 0) {
					button.setTextSize(item.getTitleSize());
				}
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.getBackground());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row shuts before the listener runs, so mOpenRow is already cleared
						// when the listener sees it.
						closeRow(SwipeRow.this);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				// The menu width is the sum of the item widths: items 160 and 200 wide give 360.
				mMenuWidth += item.getWidth();
			}
			addView(mContent);
			addView(mMenuView);
			// AbsListView params let the list accept the row as an item view.
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void setOffset(int offset) {
			// The offset is clamped to between 0 and mMenuWidth. change is old minus new, so
			// opening further gives a negative change and moves both views left.
			offset = Math.max(0, Math.min(offset, mMenuWidth));
			int change = mOffset - offset;
			if (change == 0) {
				return;
			}
			mOffset = offset;
			mContent.offsetLeftAndRight(change);
			mMenuView.offsetLeftAndRight(change);
			invalidate();
		}

		void smoothScrollTo(int offset) {
			stopScroll();
			// The slide starts from the current offset, so a slide taken over by a touch and then
			// released continues from where it stood.
			mScroller.startScroll(mOffset, 0, offset - mOffset, 0, DURATION);
			post(mScrollRunnable);
		}

		void stopScroll() {
			removeCallbacks(mScrollRunnable);
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = mContent.getLayoutParams();
			// A fixed height in the content's own params wins over the list's spec; wrap or match
			// heights take the list's spec.
			int heightSpec = lp != null && lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
			int width;
			// An unspecified width lets the content choose its own; otherwise the row and its
			// content get the list's width exactly.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				mContent.measure(widthMeasureSpec, heightSpec);
				width = mContent.getMeasuredWidth();
			} else {
				width = MeasureSpec.getSize(widthMeasureSpec);
				mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			}
			int height = mContent.getMeasuredHeight();
			// The menu is measured at the menu width and the content's height, so the buttons fill
			// the row's height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// At offset 0 the menu starts just past the right edge; at offset mMenuWidth its right
			// edge meets the row's.
			mContent.layout(-mOffset, 0, w - mOffset, h);
			mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuWidth, h);
		}
	}
}
