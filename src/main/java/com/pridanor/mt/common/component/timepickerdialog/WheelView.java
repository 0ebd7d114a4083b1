/*
 * Draws a band with a line along its top and bottom over the middle row of a TosGallery, after the
 * children so it lies on top of them.
 */
package com.pridanor.mt.common.component.timepickerdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The date dialogs' wheel: a TosGallery with the middle row marked by a light band between two
 * lines.
 */
public class WheelView extends TosGallery {

	private final Paint mBandPaint = new Paint();
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBandPaint.setColor(0x2233B5E5);
		mLinePaint.setColor(Color.GRAY);
		// At least 1 pixel; on a screen of density 2 the lines are 2 pixels wide.
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		// Same middle as TosGallery's layout, so the band matches the selected row.
		int middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float top = middle - h / 2;
		float bottom = top + h;
		canvas.drawRect(0, top, getWidth(), bottom, mBandPaint);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
