/*
 * Turns one touch stroke over a 3×3 grid into an ordered list of distinct dots and draws it.
 * ACTION_DOWN clears the list and fires onStarted. Each touched point is hit-tested against the
 * dot circles and appended through addDot, which also fills a skipped middle dot and fires
 * onProgress. ACTION_UP fires onComplete with a copy if any dot was hit. setPattern and
 * clearPattern replace the shown list from outside, and of these only clearPattern notifies
 * listeners.
 */
package com.obvivex.appnest.pwd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvivex.appnest.pwd.common.NSPatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码 View: a 3×3 grid of dots the user links with one stroke. The finished dot list goes to
 * every NSPatternLockViewListener; setPattern redraws a list in a view mode (0 correct, 1 auto
 * draw, 2 wrong).
 */
public class NSPatternLockView extends View {

    public static final int CORRECT = 0;
    public static final int AUTO_DRAW = 1;
    public static final int WRONG = 2;

    private static final int DOT_COUNT = 3;

    /**
     * One cell of the grid; two dots are equal when row and column are.
     */
    public static class Dot {
        /**
         * Nine shared instances built once; the constructor is private, so of() is the only source
         * and each cell is always the same object.
         */
        private static final Dot[][] sDots = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int i = 0; i < DOT_COUNT; i++) {
                for (int j = 0; j < DOT_COUNT; j++) {
                    sDots[i][j] = new Dot(i, j);
                }
            }
        }

        private final int mRow;
        private final int mColumn;

        private Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        /**
         * Rows or columns outside 0 to 2 throw IllegalArgumentException.
         */
        public static synchronized Dot of(int row, int column) {
            if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
                throw new IllegalArgumentException("dot out of range: " + row + "," + column);
            }
            return sDots[row][column];
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) {
                return false;
            }
            Dot d = (Dot) o;
            return d.mRow == mRow && d.mColumn == mColumn;
        }

        @Override
        public int hashCode() {
            // Gives each of the nine cells a distinct value from 0 to 8, e.g. (2,1) gives 7.
            return mRow * DOT_COUNT + mColumn;
        }

        @Override
        public String toString() {
            return "(" + mRow + "," + mColumn + ")";
        }
    }

    /**
     * Dots in the order they were joined; when filled through addDot it never holds a dot twice.
     */
    private final List<Dot> mPattern = new ArrayList<>();
    private final List<NSPatternLockViewListener> mListeners = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only WRONG changes the drawing colour to red; CORRECT and AUTO_DRAW draw alike.
     */
    private int mViewMode = CORRECT;
    /**
     * True from a down event until its up or cancel; only then do moves add dots and the trailing
     * line get drawn.
     */
    private boolean mDrawing;
    /**
     * Last finger position, the free end of the line drawn from the newest dot.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    public NSPatternLockView(Context context) {
        this(context, null);
    }

    public NSPatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 6dp line width scaled by screen density, e.g. 18px at density 3.
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(NSPatternLockViewListener listener) {
        mListeners.add(listener);
    }

    /**
     * A copy of the dots drawn so far, in drawing order.
     */
    public List<Dot> getPattern() {
        return new ArrayList<>(mPattern);
    }

    /**
     * Shows the given dots in a view mode (2 = wrong draws them red) without telling listeners.
     */
    public void setPattern(int viewMode, List<Dot> pattern) {
        // Replaces the list without the duplicate or middle-dot checks of addDot, and leaves
        // mDrawing as it is.
        mPattern.clear();
        if (pattern != null) {
            mPattern.addAll(pattern);
        }
        mViewMode = viewMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mViewMode = CORRECT;
        mDrawing = false;
        invalidate();
        // Iterating a copy lets a listener register another listener during the callback without a
        // ConcurrentModificationException.
        for (NSPatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onCleared();
        }
    }

    private float cellWidth() {
        // Content width split in three, e.g. 320px with 10px padding on each side gives 100px
        // cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        // With those numbers column 2 centres at 10 + 200 + 50 = 260px.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The dot whose hit circle (a third of the cell) holds the point, or null.
     */
    private Dot hitDot(float x, float y) {
        // The hit radius is a third of the smaller cell side, 33.3px for 100px cells, so touches
        // between dots hit nothing.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    // Cells are tested in row order and the first hit wins.
                    return Dot.of(r, c);
                }
            }
        }
        return null;
    }

    private void addDot(Dot dot) {
        // Points off every dot and dots already used are ignored, so each dot joins at most once.
        if (dot == null || mPattern.contains(dot)) {
            return;
        }
        // A dot lying exactly between the last one and this one is passed through, so it joins too.
        if (!mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            int dr = dot.getRow() - last.getRow();
            int dc = dot.getColumn() - last.getColumn();
            // A middle dot exists only when both steps are 0 or ±2. From (0,0) to (2,2) this adds
            // (1,1), and to (0,2) it adds (0,1). To (1,2) the row step is 1, so nothing is added.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                Dot middle = Dot.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
                // An already used middle dot is crossed without being added again.
                if (!mPattern.contains(middle)) {
                    mPattern.add(middle);
                }
            }
        }
        mPattern.add(dot);
        // Listeners get a copy, so they cannot change the list the view keeps drawing.
        List<Dot> progress = getPattern();
        for (NSPatternLockViewListener l : new ArrayList<>(mListeners)) {
            l.onProgress(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not take the stroke at all.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new stroke starts from an empty list in CORRECT mode, dropping any pattern
                // shown through setPattern.
                mPattern.clear();
                mViewMode = CORRECT;
                mDrawing = true;
                for (NSPatternLockViewListener l : new ArrayList<>(mListeners)) {
                    l.onStarted();
                }
                addDot(hitDot(event.getX(), event.getY()));
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    // Batched points between frames are tested too, so a fast stroke still hits a
                    // dot it crossed only between two reported positions.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addDot(hitDot(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addDot(hitDot(event.getX(), event.getY()));
                    mInProgressX = event.getX();
                    mInProgressY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    addDot(hitDot(event.getX(), event.getY()));
                    mDrawing = false;
                    invalidate();
                    // A stroke that touched no dot ends without onComplete.
                    if (!mPattern.isEmpty()) {
                        List<Dot> pattern = getPattern();
                        for (NSPatternLockViewListener l : new ArrayList<>(mListeners)) {
                            l.onComplete(pattern);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    // A cancelled stroke is thrown away and listeners get onCleared.
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = mViewMode == WRONG ? Color.RED : Color.parseColor("#3F9AF6");
        // Dots are drawn at an eighth of the smaller cell side, 12.5px for 100px cells, and 1.5
        // times that when selected.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        mPathPaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Dot a = mPattern.get(i - 1);
            Dot b = mPattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPathPaint);
        }
        // The trailing segment to the finger appears only while a stroke is running.
        if (mDrawing && !mPattern.isEmpty()) {
            Dot last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mInProgressX, mInProgressY, mPathPaint);
        }
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                boolean selected = mPattern.contains(Dot.of(r, c));
                // Selected dots take the path colour and grow; the others keep the fixed inactive
                // colour.
                mDotPaint.setColor(selected ? color : Color.parseColor("#CCCCCC"));
                canvas.drawCircle(centerX(c), centerY(r), selected ? radius * 1.5f : radius, mDotPaint);
            }
        }
    }
}
