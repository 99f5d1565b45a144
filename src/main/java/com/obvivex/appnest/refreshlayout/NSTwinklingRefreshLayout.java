package com.obvivex.appnest.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.obvivex.appnest.refreshlayout.Footer.NSLoadingView;
import com.obvivex.appnest.refreshlayout.header.progresslayout.NSProgressLayout;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

/**
 * Wraps one scrolling child (its first child from XML, or the first one added) with pull-down refresh and pull-up
 * load-more.
 * <p>
 * When the child is at its top, pulling down moves it down and shows the header above it;
 * released past the header height it stays open, the header turns and
 * {@link NSRefreshListenerAdapter#onRefresh} is called until {@link #finishRefreshing()}. The same
 * happens at the bottom with the footer, {@link NSRefreshListenerAdapter#onLoadMore} and
 * {@link #finishLoadmore()}. Both gestures are enabled by default.
 */
public class NSTwinklingRefreshLayout extends FrameLayout {

    /** Header shown above the content while pulling down. */
    public interface IHeaderView {
        View getView();

        /** @param fraction pulled distance / header height (above 1 when pulled further) */
        void onPullingDown(float fraction);

        void startAnim();

        void reset();
    }

    /** Footer shown below the content while pulling up. */
    public interface IBottomView {
        View getView();

        /** @param fraction pulled distance / footer height */
        void onPullingUp(float fraction);

        void startAnim();

        void reset();
    }

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private View contentView;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private NSRefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private int state = IDLE;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public NSTwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public NSTwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NSTwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Moves shorter than the system slop stay with the child as taps or scrolls.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sizes in dp; the header is 210px at density 3.0.
        headerHeight = NSDensityUtil.dp2px(context, 70);
        footerHeight = NSDensityUtil.dp2px(context, 60);
        headerContainer = new FrameLayout(context);
        footerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        addView(footerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        // Starts with the header pushed above the top and the footer below the bottom.
        applyOffset(0);
    }

    /** The wrapped child: the first child that is not the header or footer holder. */
    private View getContentView() {
        // The cached child is dropped once it leaves this layout, so a replaced child is found
        // again.
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Header and footer holders are added in the constructor, before XML children, so
                // they must be skipped.
                if (child != headerContainer && child != footerContainer) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headerContainer.removeAllViews();
        if (header != null) {
            headerContainer.addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        footerContainer.removeAllViews();
        if (bottom != null) {
            footerContainer.addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRefreshListener(NSRefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Ends a refresh: the header goes back and the content returns to its place. */
    public void finishRefreshing() {
        // A refresh may also be ended during the pull itself.
        if (state == REFRESHING || state == PULLING_DOWN) {
            if (headerView != null) {
                headerView.reset();
            }
            animateOffset(0, IDLE);
        }
    }

    /** Ends a page load: the footer goes back and onLoadmoreCanceled() is called. */
    public void finishLoadmore() {
        if (state == LOADING || state == PULLING_UP) {
            if (bottomView != null) {
                bottomView.reset();
            }
            animateOffset(0, IDLE);
            // Called whenever a load or pull-up ends here, not only after a cancel.
            if (listener != null) {
                listener.onLoadmoreCanceled();
            }
        }
    }

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masked actions are not used, so a second finger's events are not matched here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Starts a pull when the finger moved past the slop towards an edge the child is at. */
    private boolean startPull(MotionEvent ev) {
        // No new pull may start while a refresh, load or return animation owns the state.
        if (state != IDLE) {
            return false;
        }
        float dy = ev.getY() - downY;
        // A pull-down starts only when the child cannot scroll further up; a pull-up only when it
        // cannot scroll further down.
        if (dy > touchSlop && enableRefresh && !canContentScroll(-1)) {
            ensureHeader();
            state = PULLING_DOWN;
            // The start point is reset so the offset starts at zero instead of jumping by the
            // slop.
            downY = ev.getY();
            return true;
        }
        if (dy < -touchSlop && enableLoadmore && !canContentScroll(1)) {
            ensureFooter();
            state = PULLING_UP;
            downY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == IDLE) {
            // Touches the child did not take (empty area) can still start a pull.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                // Taking the down event makes the following moves come here.
                return enableRefresh || enableLoadmore || super.onTouchEvent(ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        if (state != PULLING_DOWN && state != PULLING_UP) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Halved for drag resistance and capped at twice the header or footer height. For
                // example, with a 210px header a 500px drag gives an offset of 250 (fraction about
                // 1.19), and drags beyond 840px stay at 420.
                float dy = (ev.getY() - downY) / 2f;
                if (state == PULLING_DOWN) {
                    applyOffset(Math.max(0, Math.min(dy, headerHeight * 2f)));
                    headerView.onPullingDown(offset / headerHeight);
                } else {
                    applyOffset(Math.min(0, Math.max(dy, -footerHeight * 2f)));
                    bottomView.onPullingUp(-offset / footerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        // Past the full height it opens and refreshes; otherwise it springs back.
        if (state == PULLING_DOWN) {
            if (offset >= headerHeight) {
                // The state changes before the listener runs, so a finishRefreshing() inside
                // onRefresh already sees REFRESHING.
                animateOffset(headerHeight, REFRESHING);
                headerView.startAnim();
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else {
                headerView.reset();
                animateOffset(0, IDLE);
            }
        } else if (state == PULLING_UP) {
            if (-offset >= footerHeight) {
                animateOffset(-footerHeight, LOADING);
                bottomView.startAnim();
                if (listener != null) {
                    listener.onLoadMore(this);
                }
            } else {
                bottomView.reset();
                animateOffset(0, IDLE);
            }
        }
    }

    private void ensureHeader() {
        if (headerView == null) {
            setHeaderView(new NSProgressLayout(getContext()));
        }
    }

    private void ensureFooter() {
        if (bottomView == null) {
            setBottomView(new NSLoadingView(getContext()));
        }
    }

    /** Positive offsets move the content down (header shown), negative ones up (footer shown). */
    private void applyOffset(float value) {
        offset = value;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        // Each holder moves out only as far as the offset shows it; at offset 0 both lie fully
        // outside the view.
        headerContainer.setTranslationY(Math.max(0, value) - headerHeight);
        footerContainer.setTranslationY(footerHeight + Math.min(0, value));
    }

    private void animateOffset(float dest, final int endState) {
        // Stops a running animation so two never write the offset at once.
        if (animator != null) {
            animator.cancel();
        }
        // The state takes its final value at the start, not when the 250ms animation ends.
        state = endState;
        animator = ValueAnimator.ofFloat(offset, dest);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
