/*
 * Custom View that turns touches into a cell sequence and paints it. Touch events append cells to
 * a shared list through addCellAt, and onDraw reads the list to draw dots and the joining line.
 * The drawing flag marks a gesture in progress, and touchX/touchY hold the last finger position
 * for the trailing segment. A gesture is delivered as a copy on finger-up or cancel, and the list
 * stays until the next touch-down or clearPath.
 */
package com.dravaria.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 gesture grid. A touch that starts on a cell draws a path through every cell it passes
 * (each cell once); lifting the finger reports the cells, numbered 0..8 row by row, to the
 * {@link GestureListener}. The path turns red after {@link #setGestureResult} with Wrong.
 */
public class GestureView extends View {

    private static final int COLOR_NORMAL = 0xFF1A98FF;
    private static final int COLOR_WRONG = Color.RED;

    /**
     * Cells in drawing order, each at most once; onTouchEvent writes the list and onDraw reads it.
     */
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GestureListener listener;
    /**
     * When false, onDraw shows every dot gray and draws no line, though cells are still collected
     * and reported.
     */
    private boolean pathVisible = true;
    private GestureResult result = GestureResult.Correct;
    private float touchX;
    private float touchY;
    /**
     * True from touch-down until up or cancel; it gates moves and the trailing segment.
     */
    private boolean drawing;

    public GestureView(Context context) {
        super(context);
        // STROKE style makes the Path draw as lines instead of a filled shape.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8f);
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setPathVisible(boolean visible) {
        this.pathVisible = visible;
        invalidate();
    }

    public void setGestureResult(GestureResult result) {
        this.result = result;
        invalidate();
    }

    /**
     * Resetting result to Correct also returns a red Wrong path to the normal color.
     */
    public void clearPath() {
        cells.clear();
        drawing = false;
        result = GestureResult.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false makes a disabled view ignore the whole touch sequence.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch wipes the previous gesture and its Wrong color.
                clearPath();
                drawing = true;
                if (listener != null) {
                    listener.onGestureStarted();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // onGestureChanged fires only when a new cell is added, not on every move.
                if (drawing && addCellAt(touchX, touchY) && listener != null) {
                    listener.onGestureChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    if (listener != null && !cells.isEmpty()) {
                        // A copy is passed so that the next clearPath does not empty the
                        // listener's list; a touch that added no cell reports nothing.
                        listener.onGestureCompleted(new ArrayList<Integer>(cells));
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean addCellAt(float x, float y) {
        // The geometry comes from the current size; before layout the width is 0, so the check
        // below rejects the touch.
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        if (cellW <= 0 || cellH <= 0) {
            return false;
        }
        // With a 300 px view cellW is 100, so x=250 gives col 2. The cast truncates toward zero,
        // so x=-5 gives col 0 and is then rejected by the radius check.
        int col = (int) (x / cellW);
        int row = (int) (y / cellH);
        // Coordinates at or past the edge, such as x=300 giving col 3, lie outside the grid.
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return false;
        }
        // only the inner part of a cell counts, so diagonal moves do not catch neighbours
        float cx = (col + 0.5f) * cellW;
        float cy = (row + 0.5f) * cellH;
        // With 100 px cells, cell 4 is centered at (150,150) with a hit radius of 35; (180,170) is
        // about 36 px away and is rejected.
        float radius = Math.min(cellW, cellH) * 0.35f;
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
            return false;
        }
        // Numbering is row-major, so row 1, col 2 is cell 5.
        int cell = row * 3 + col;
        // Passing an already used cell adds nothing and does not count as a change.
        if (cells.contains(cell)) {
            return false;
        }
        cells.add(cell);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        // Dots are drawn at 12% of the smaller cell side, smaller than the 35% hit radius.
        float radius = Math.min(cellW, cellH) * 0.12f;
        int color = result == GestureResult.Wrong ? COLOR_WRONG : COLOR_NORMAL;
        for (int i = 0; i < 9; i++) {
            // A dot takes the path color only when the path is visible and the cell was touched;
            // otherwise it is light gray.
            boolean on = pathVisible && cells.contains(i);
            dotPaint.setColor(on ? color : Color.LTGRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, radius, dotPaint);
        }
        if (!pathVisible || cells.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        Path path = new Path();
        for (int i = 0; i < cells.size(); i++) {
            int cell = cells.get(i);
            float x = (cell % 3 + 0.5f) * cellW;
            float y = (cell / 3 + 0.5f) * cellH;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // While the finger is down, the line runs on from the last cell to the finger position.
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
    }
}
