package com.pridanor.mt.common.component.timepickerdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view showing an adapter's items with one of them selected. The listener hears of a new
 * selection once the view has been laid out with it, as an AdapterView's does.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected static final int INVALID_POSITION = -1;

	private OnItemSelectedListener mOnItemSelectedListener;
	protected int mSelectedPosition = INVALID_POSITION;
	// The position the listener last heard of.
	private int mNotifiedPosition = INVALID_POSITION;

	private final Runnable mNotifyRunnable = new Runnable() {
		@Override
		public void run() {
			if (mNotifiedPosition == mSelectedPosition) {
				return;
			}
			mNotifiedPosition = mSelectedPosition;
			if (mOnItemSelectedListener == null) {
				return;
			}
			if (mSelectedPosition == INVALID_POSITION) {
				mOnItemSelectedListener.onNothingSelected(TosAdapterView.this);
			} else {
				mOnItemSelectedListener.onItemSelected(TosAdapterView.this, getSelectedView(), mSelectedPosition,
						getAdapter().getItemId(mSelectedPosition));
			}
		}
	};

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	/**
	 * The child showing the selected item, if it is laid out.
	 */
	protected abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	protected void selectPosition(int position) {
		mSelectedPosition = position;
	}

	/**
	 * Called after a layout: a new selection goes to the listener once the current event is done.
	 */
	protected void checkSelectionChanged() {
		if (mNotifiedPosition != mSelectedPosition) {
			removeCallbacks(mNotifyRunnable);
			post(mNotifyRunnable);
		}
	}
}
