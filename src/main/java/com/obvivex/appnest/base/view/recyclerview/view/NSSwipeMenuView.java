/*
 * Opens a list row sideways to show menu children laid out past its right edge, using the view's
 * own scrollX as the open amount: 0 is closed and menuWidth is fully open. onMeasure adds up the
 * menu widths. onInterceptTouchEvent decides whether a gesture belongs to the row, and
 * onTouchEvent drags scrollX within 0..menuWidth. On release, animateTo snaps it with a
 * ValueAnimator. A static field shared by every instance records the open row: smoothExpand sets
 * it, and smoothClose or detaching clears it. The three setters return this so they can be
 * chained.
 */
package com.obvivex.appnest.base.view.recyclerview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.obvivex.appnest.base.view.recyclerview.listener.NSSmoothCloseAnimatorListener;

/**
 * List row with menu buttons hidden on its right: the first child is the row content (full
 * width), the other children are the menu items laid out after it. Swiping left opens the menu,
 * swiping right closes it; letting go snaps open past half the menu width, else closed.
 * <p>
 * Only one row is open at a time: the open one is {@link #getViewCache()}. In iOS mode a touch on
 * any other row first closes the open one and is not passed on.
 */
public class NSSwipeMenuView extends ViewGroup {

    /**
     * Static, so one reference is shared by all instances in the process; it is set to null when
     * that row closes or is detached from the window.
     */
    private static NSSwipeMenuView viewCache;

    private boolean ios = true;
    private boolean leftSwipe = true;
    private boolean rightSwipe = true;

    /**
     * Minimum horizontal travel in pixels, taken from the system's scaled value, before a move
     * counts as a swipe.
     */
    private final int touchSlop;
    /**
     * Total measured width of the visible menu children, recomputed on each measure; it is the
     * largest scrollX a drag or expand may reach.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Set when the down was claimed only to close a row; later moves are swallowed and the up
     * closes instead of clicking.
     */
    private boolean closeOnUp;
    /**
     * The one snap animation of this row; starting a new one cancels the old.
     */
    private ValueAnimator animator;

    public NSSwipeMenuView(Context context) {
        this(context, null);
    }

    public NSSwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSSwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The row whose menu is open now, or null. */
    public static NSSwipeMenuView getViewCache() {
        return viewCache;
    }

    /** iOS mode: while a row is open, touching another row only closes the open one. */
    public NSSwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /** Whether a swipe to the left may open the menu. */
    public NSSwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    /** Whether a swipe to the right may close the menu. */
    public NSSwipeMenuView setRightSwipe(boolean rightSwipe) {
        this.rightSwipe = rightSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured exactly at the given width so it fills the row, and its height
        // becomes the row height. Each visible menu child is then measured to that height, exactly
        // at lp.width when positive, else at the width it asks for. For example, menus of 80px and
        // 120px give menuWidth 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
            // With an UNSPECIFIED width the size in the spec carries no limit, so the content's
            // own measured width is used.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x=0 with no gaps, so the menus start at the row's
        // right edge: in a 1080px row, an 80px menu sits at 1080..1160 and shows only when scrollX
        // moves it in.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOnUp = false;
                // A down on any row other than the open one starts closing that row and claims the
                // whole gesture, so no child of this row gets a click.
                if (ios && viewCache != null && viewCache != this) {
                    viewCache.smoothClose(null);
                    closeOnUp = true;
                    return true;
                }
                // getWidth() - getScrollX() is where the content ends on screen. With width 1080
                // and scrollX 200, a touch at x 850 is on the content and is claimed, while a
                // touch at x 900 lands on a menu button and is passed on.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // A tap on the content of an open row closes it instead of clicking.
                    closeOnUp = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A move becomes a drag only when its horizontal travel from the down exceeds the slop and
     * also exceeds the vertical travel. A left move needs leftSwipe; a right move needs rightSwipe
     * and a row that is at least partly open. With slop 16, dx -20 and dy 5 start an opening drag.
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && ((dx < 0 && leftSwipe) || (dx > 0 && rightSwipe && getScrollX() > 0))) {
            dragging = true;
            // Resetting lastX here makes the first drag step start from this point, so the row
            // does not jump by the slop distance.
            lastX = ev.getX();
            // Keeps the list from taking the gesture for vertical scrolling while the row is being
            // swiped.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true keeps later events coming to this view even when no child took
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (closeOnUp) {
                    return true;
                }
                // When no child handled the down, intercept is not asked again, so each move tries
                // startsDrag here until one starts the drag.
                if (!dragging && !startsDrag(ev)) {
                    return true;
                }
                // A finger moving left gives a positive dx, so scrollX grows and the menu opens.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                int target = (int) (getScrollX() + dx);
                // A move in a direction that is switched off holds the current scroll.
                if ((dx > 0 && !leftSwipe) || (dx < 0 && !rightSwipe)) {
                    target = getScrollX();
                }
                // Clamped to 0..menuWidth: with menuWidth 200, scrollX 190 and dx 30, the target
                // 220 becomes 200.
                scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the list intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (closeOnUp) {
                    if (viewCache == this) {
                        smoothClose(null);
                    }
                } else if (dragging) {
                    // Strictly past half: with menuWidth 200, scrollX 101 expands and scrollX 100
                    // closes.
                    if (getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose(null);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothExpand() {
        // Any other open row is closed first, and this row is recorded before its animation
        // starts.
        if (viewCache != null && viewCache != this) {
            viewCache.smoothClose(null);
        }
        viewCache = this;
        animateTo(menuWidth, null);
    }

    /**
     * Animates the menu shut; the listener (may be null) is told when it is closed.
     */
    public void smoothClose(final NSSmoothCloseAnimatorListener listener) {
        if (viewCache == this) {
            // Cleared at once, not when the animation ends, so a down on another row right after
            // no longer treats this row as open.
            viewCache = null;
        }
        animateTo(0, listener);
    }

    /**
     * Animates scrollX from its current value to dest over 200 ms. Cancelling the old animator
     * first keeps two animations from fighting over the scroll.
     */
    private void animateTo(int dest, final NSSmoothCloseAnimatorListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), dest);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag makes the listener hear only
            // about a close that really finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation, drops the shared reference and resets the scroll, so a view
        // attached again starts closed.
        if (animator != null) {
            animator.cancel();
        }
        if (viewCache == this) {
            viewCache = null;
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
