/*
 * Paints its whole overlay in onDraw from the view's current size, so the square follows any size
 * change. drawViewfinder only asks for a redraw.
 */
package com.pridanor.ua.common.component.quickmark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pridanor.mt.R;

/**
 * Laid over the camera preview: darkens the screen outside a centred square, outlines the square
 * and draws a line across its middle.
 */
public final class ViewfinderView extends View {

	private static final int FRAME_WIDTH = 2;

	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A centred square, five eighths of the shorter side.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Rect frame = new Rect(left, top, left + side, top + side);

		paint.setColor(maskColor);
		// Four bands (above, left, right and below) cover everything but the square without
		// overlapping.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		// The border is FRAME_WIDTH pixels thick, drawn inside the square's edges.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);

		paint.setColor(laserColor);
		int middle = frame.centerY();
		canvas.drawRect(frame.left + FRAME_WIDTH, middle - 1, frame.right - FRAME_WIDTH, middle + 1, paint);
	}

	/**
	 * Draws the viewfinder again, as when scanning restarts.
	 */
	public void drawViewfinder() {
		// Only marks the view dirty; onDraw runs on the next frame.
		invalidate();
	}
}
