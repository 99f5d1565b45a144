/*
 * Draws a spinner without an animator. Each onDraw strokes a translucent white full ring, then a
 * 90° white arc whose start angle comes from the wall clock, and asks for another frame while the
 * view is visible. The paints and the oval are made once and reused on every frame.
 */
package com.obvivex.appnest.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round loading indicator of the short-video box: a faint ring with a quarter arc turning on it
 * while the view is shown.
 */
public class NSRoundProgressBar extends View {

    /**
     * One full turn of the arc takes this many milliseconds.
     */
    private static final long TURN_MILLIS = 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public NSRoundProgressBar(Context context) {
        this(context, null);
    }

    public NSRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3dp stroke in pixels, e.g. 6px at density 2; both paints share it.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke on each side, so the stroke stays inside the padded
        // bounds.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, ringPaint);
        // Time within the current turn scaled to degrees, e.g. 250ms into a turn gives 90°.
        float start = (System.currentTimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(oval, start, 90, false, arcPaint);
        // Redraws each frame only while this view is visible; hiding it ends the loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
