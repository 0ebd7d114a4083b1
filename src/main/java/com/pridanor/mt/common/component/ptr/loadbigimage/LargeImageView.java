package com.pridanor.mt.common.component.ptr.loadbigimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture too large to decode whole: only the part the view covers is decoded, at full
 * size, and dragging moves that part over the picture.
 */
public class LargeImageView extends View {

	private BitmapRegionDecoder mDecoder;
	private int mImageWidth;
	private int mImageHeight;
	// The part of the picture in view.
	private final Rect mRect = new Rect();
	private final BitmapFactory.Options mOptions = new BitmapFactory.Options();
	private float mLastX;
	private float mLastY;

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Reads the picture from the stream, which is closed afterwards, and shows its top left part.
	 */
	public void setInputStream(InputStream is) {
		try {
			if (mDecoder != null) {
				mDecoder.recycle();
			}
			mDecoder = BitmapRegionDecoder.newInstance(is, false);
			mImageWidth = mDecoder.getWidth();
			mImageHeight = mDecoder.getHeight();
			mRect.set(0, 0, 0, 0);
			moveBy(0, 0);
			requestLayout();
			invalidate();
		} catch (IOException e) {
			mDecoder = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRect.right = mRect.left + w;
		mRect.bottom = mRect.top + h;
		moveBy(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveBy((int) (mLastX - event.getX()), (int) (mLastY - event.getY()));
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the part in view, keeping it inside the picture where the picture is larger than the
	 * view.
	 */
	private void moveBy(int dx, int dy) {
		int w = getWidth();
		int h = getHeight();
		int left = Math.max(0, Math.min(mRect.left + dx, mImageWidth - w));
		int top = Math.max(0, Math.min(mRect.top + dy, mImageHeight - h));
		mRect.set(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDecoder == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Rect region = new Rect(mRect);
		if (!region.intersect(0, 0, mImageWidth, mImageHeight)) {
			return;
		}
		Bitmap bitmap = mDecoder.decodeRegion(region, mOptions);
		canvas.drawBitmap(bitmap, region.left - mRect.left, region.top - mRect.top, null);
		bitmap.recycle();
	}
}
