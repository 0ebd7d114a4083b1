/*
 * Draws a fixed column of 27 labels in equal-height cells and turns touches into a cell index.
 * onDraw colours the cell held in mChoose. onTouchEvent maps the finger's y to a cell and acts
 * only when the cell changes: it updates mChoose, tells the listener, shows the letter in the
 * optional TextView and redraws. Lifting or cancelling clears the choice.
 */
package com.pridanor.mt.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A to Z and #. Touching or sliding over it picks the letter under the
 * finger: the listener hears of each new letter, and the letter-show view (if set) displays it
 * until the finger lifts.
 */
public class SliderBar extends View {

    public interface OnLetterChangedListener {
        void onLeterChanged(String letter);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private TextView mLetterShow;
    private OnLetterChangedListener mListener;
    // The letter under the finger, -1 when none.
    private int mChoose = -1;

    public SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setLetterShow(TextView letterShow) {
        mLetterShow = letterShow;
    }

    public void setOnLetterChangedlistener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // Text fills at most 80% of a cell, so a short view shrinks it below the 12sp cap set in
        // the constructor.
        mPaint.setTextSize(Math.min(mMaxTextSize, cell * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
            // ascent is negative, so subtracting the mean of ascent and descent puts the baseline
            // below the cell middle by half the glyph height, which centres the letter in cell i.
            float y = cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // For example, y=270 on a 540px view gives 270/540*27 = 13.5, which truncates to 13,
            // the "N" cell.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // A drag past either edge still sends MOVE events, and clamping keeps them on "A" or
            // "#".
            index = Math.max(0, Math.min(index, LETTERS.length - 1));
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onLeterChanged(LETTERS[index]);
                }
                if (mLetterShow != null) {
                    mLetterShow.setText(LETTERS[index]);
                    mLetterShow.setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            // Returning true on DOWN is what makes the view receive the later MOVE and UP events
            // of the same gesture.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mChoose = -1;
            if (mLetterShow != null) {
                mLetterShow.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
