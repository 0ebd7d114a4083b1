/*
 * Renders a drawable at its intrinsic size into a new bitmap, then draws the progress number and a
 * ring over it. A gray full circle is drawn first, then a red arc whose sweep grows with progress.
 * UILAgent calls this on each download progress update to replace the view's image.
 */
package com.pridanor.ua.common.component.imagecachev2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

class UILGraphics {
    /**
     * 在图片中心画一个圆形的进度条。
     */
    public static Bitmap drawProgressBitmap(Drawable d, int progress) {
        /**
         * 首先将图片写在bitmap上
         */
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // A drawable that is not opaque gets ARGB_8888 so its transparency survives; an opaque one
        // uses the smaller RGB_565.
        Bitmap bmpTmp = Bitmap.createBitmap(w, h, d.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmpTmp);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);

        Paint numPaint = new Paint();
        numPaint.setAntiAlias(true);
        numPaint.setColor(Color.GRAY);
        numPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numPaint.setTextSize(80);
        //让数字水平居中
        numPaint.setTextAlign(Align.CENTER);
        FontMetrics fontMetrics = numPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // 让数字的y在底部， 并减去高出文字的部分
        float y = h - ((h - fontHeight) / 2 ) - fontMetrics.bottom ;

        canvas.drawText(progress + "", w / 2 , y, numPaint);//绘制数字

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);

        // 圆圈的宽度
        int circleR = 220;// 圆圈直径
        int circleS = 30;   // 圆圈的线宽

        // The ring size is fixed in pixels, so on a 300 px wide drawable left is 40. A drawable
        // narrower than 220 px gets negative coordinates, and the ring is clipped.
        float left = (w - circleR) / 2;
        float top = (h - circleR) / 2;
        float right = left + circleR;
        float bottom = top + circleR;

        // 指定的区域内展开画一个弧形
        RectF oval = new RectF(left, top, right, bottom);
        circlePaint.setStrokeWidth(circleS);    // 设置线宽
        // 设置默认背景的
        circlePaint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, circlePaint);

        // 设置 progressBar
        circlePaint.setColor(0xFFE51400);
        // The sweep starts at 0° (3 o'clock) and runs clockwise in integer degrees, so progress 25
        // gives 90°.
        canvas.drawArc(oval, 0, (360  * progress)/ 100, false, circlePaint);
        return bmpTmp;
    }
}
