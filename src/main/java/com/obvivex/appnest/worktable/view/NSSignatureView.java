/*
 * All strokes live in one Path. A touch down starts a new subpath, and each move or lift adds a
 * line to it. onDraw fills the background and then strokes the whole path. The drawn flag is set
 * by moves and lifts, checked by save and reset by clear.
 */
package com.obvivex.appnest.worktable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Handwriting pad: the finger draws strokes in the pen colour over the background colour;
 * save writes the drawing as a PNG, clear wipes it.
 */
public class NSSignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int backColor = Color.WHITE;
    /**
     * This becomes true after the first move or lift, so a single tap also counts as a signature.
     */
    private boolean drawn;

    public NSSignatureView(Context context) {
        this(context, null);
    }

    public NSSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is scaled to screen density: 3 × 2.0 gives 6 px.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    /**
     * One paint strokes the whole path, so a new colour redraws every earlier stroke in it too.
     */
    public void setPenColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true on the down event is what lets the later move and lift events reach
            // this view.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                drawn = true;
                break;
            // Any other action, such as a cancel, is left unconsumed and changes nothing.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Writes the pad as a PNG; fails when nothing was drawn or the file cannot be written. */
    public void save(String filePath) throws Exception {
        if (!drawn) {
            throw new IllegalStateException("nothing signed");
        }
        // createBitmap rejects a size of 0, so a view not yet laid out is saved as 1×1.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // draw() renders the background and the strokes into the bitmap exactly as the screen
        // shows them.
        draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(filePath);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + filePath);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    public void clear() {
        path.reset();
        drawn = false;
        invalidate();
    }
}
