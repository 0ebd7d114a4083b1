package com.pridanor.ua.common.component.imageviewer.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms it by pinching (up to MAX_SCALE times the
 * fitted size, never below it) and moves a zoomed image by dragging, always keeping the image
 * over the view (or centred where it is smaller).
 */
public class ImageZoomView extends ImageView {

	private static final float MAX_SCALE = 4f;

	// Fits the image in the view; the zoom matrix holds the user's zoom and moves on top of it.
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mZoomMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float target = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				mZoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The superclass constructor may get here before this class's fields exist.
		if (mZoomMatrix != null) {
			mZoomMatrix.reset();
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	private float getScale() {
		mZoomMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mZoomMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = shift(rect.left, rect.right, width);
		float dy = shift(rect.top, rect.bottom, height);
		mZoomMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * How far to move an image spanning start..end so that it covers 0..size, or is centred in it
	 * when shorter.
	 */
	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == mLastPointerCount && getScale() > 1f) {
			mZoomMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
		}
		mLastX = x;
		mLastY = y;
		mLastPointerCount = count;
		return true;
	}
}
