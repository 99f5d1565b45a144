package com.obvivex.appnest.base.view.recyclerview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.listener.NSOnLoadMoreListener;
import com.obvivex.appnest.base.view.recyclerview.listener.NSOnRefreshListener;

/**
 * RecyclerView with pull-down refresh and load-more at the bottom. The adapter is wrapped in an
 * {@link NSLRecyclerViewAdapter}, which puts the {@link NSArrowRefreshHeader} at position 0 and the
 * {@link NSLoadingFooter} after the last row.
 * <p>
 * Pulling down at the top of the list and releasing past the header height calls
 * {@link NSOnRefreshListener#onRefresh()}; coming to rest on the last row (with more rows than fit
 * on screen) calls {@link NSOnLoadMoreListener#onLoadMore()}. Either one ends with
 * {@link #refreshComplete(int)}.
 */
public class NSRefreshRecyclerView extends RecyclerView {

    /**
     * Finger travel is halved before it reaches the header, e.g. a 100 px pull opens the header by
     * 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing = false;
    private boolean loadingData = false;

    private NSArrowRefreshHeader refreshHeader;
    private NSLoadingFooter loadMoreFooter;
    private NSLRecyclerViewAdapter wrapAdapter;
    private NSOnRefreshListener onRefreshListener;
    private NSOnLoadMoreListener onLoadMoreListener;
    private int refreshProgressStyle = -1;
    private int loadingMoreProgressStyle = -1;
    /**
     * -1 means no previous touch position; onTouchEvent seeds it from whatever event comes first.
     */
    private float lastY = -1;

    public NSRefreshRecyclerView(Context context) {
        super(context);
    }

    public NSRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NSRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Made lazily with the current style, so a style set before the header exists still applies.
     */
    private NSArrowRefreshHeader getRefreshHeader() {
        if (refreshHeader == null) {
            refreshHeader = new NSArrowRefreshHeader(getContext());
            refreshHeader.setProgressStyle(refreshProgressStyle);
        }
        return refreshHeader;
    }

    private NSLoadingFooter getLoadMoreFooter() {
        if (loadMoreFooter == null) {
            loadMoreFooter = new NSLoadingFooter(getContext());
            loadMoreFooter.setProgressStyle(loadingMoreProgressStyle);
        }
        return loadMoreFooter;
    }

    /**
     * A plain adapter is wrapped; an {@link NSLRecyclerViewAdapter} is used as it is.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        // An adapter that is already wrapped is used as it is, so it is never wrapped twice.
        wrapAdapter = adapter instanceof NSLRecyclerViewAdapter
                ? (NSLRecyclerViewAdapter) adapter : new NSLRecyclerViewAdapter(adapter);
        wrapAdapter.setRefreshHeader(getRefreshHeader());
        // The footer row is attached only while load-more is enabled.
        wrapAdapter.setFooterView(loadMoreEnabled ? getLoadMoreFooter() : null);
        super.setAdapter(wrapAdapter);
    }

    public void setRefreshHeader(NSArrowRefreshHeader header) {
        refreshHeader = header;
        // The header must not be null; it is used before any check.
        header.setProgressStyle(refreshProgressStyle);
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshHeader(header);
        }
    }

    public void setLoadMoreFooter(NSLoadingFooter footer) {
        loadMoreFooter = footer;
        footer.setProgressStyle(loadingMoreProgressStyle);
        // With load-more off the footer is kept but not attached; setLoadMoreEnabled(true)
        // attaches it later.
        if (wrapAdapter != null && loadMoreEnabled) {
            wrapAdapter.setFooterView(footer);
        }
    }

    /** Spinner style of the header; -1 is the system spinner. */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
        if (refreshHeader != null) {
            refreshHeader.setProgressStyle(style);
        }
    }

    /** Spinner style of the footer; -1 is the system spinner. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
        if (loadMoreFooter != null) {
            loadMoreFooter.setProgressStyle(style);
        }
    }

    /**
     * Despite its name, true ENABLES pull-down refresh and false disables it (screens with a
     * refresh listener pass true). Enabled by default.
     */
    public void setNoPullDownRefresh(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Turns load-more on or off; off also removes the footer row.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            // Clears a pending page load so that re-enabling does not leave onScrollStateChanged
            // blocked.
            loadingData = false;
            if (loadMoreFooter != null) {
                loadMoreFooter.setState(NSLoadingFooter.State.Normal);
            }
        }
        if (wrapAdapter != null) {
            wrapAdapter.setFooterView(enabled ? getLoadMoreFooter() : null);
        }
    }

    public void setOnRefreshListener(NSOnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(NSOnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Ends a refresh (the header shows "done" and folds) or a page load (the footer hides). After
     * a refresh that brought fewer rows than pageSize, the footer stays hidden.
     */
    public void refreshComplete(int pageSize) {
        // Both flags are checked, so one call ends a refresh and a page load alike.
        if (refreshing) {
            refreshing = false;
            getRefreshHeader().refreshComplete();
            // Counts only the caller's rows, not the header and footer. With fewer rows than
            // pageSize there is no next page, so the footer is hidden.
            if (wrapAdapter != null && wrapAdapter.getInnerAdapter().getItemCount() < pageSize && loadMoreFooter != null) {
                loadMoreFooter.setState(NSLoadingFooter.State.Normal);
            }
        }
        if (loadingData) {
            loadingData = false;
            if (loadMoreFooter != null) {
                loadMoreFooter.setState(NSLoadingFooter.State.Normal);
            }
        }
    }

    /** The header row is attached only while the list shows its top. */
    private boolean isOnTop() {
        return refreshHeader != null && refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When this view never saw ACTION_DOWN, the first event seeds lastY so the first deltaY is
        // 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive while the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // The move is swallowed only while the header is open and not yet refreshing;
                    // otherwise the list scrolls as usual.
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < NSArrowRefreshHeader.STATE_REFRESHING) {
                        // The pull is consumed by the header, the list does not scroll.
                        return false;
                    }
                }
                break;
            default:
                // This branch covers UP, CANCEL and every other action. lastY is reset so the next
                // gesture starts fresh.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    // releaseAction() returning true means the pull went far enough, so a refresh
                    // starts.
                    if (refreshHeader.releaseAction()) {
                        refreshing = true;
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only checked when the list comes to rest, and never during a load or a refresh, so
        // onLoadMore is not called twice.
        if (state != SCROLL_STATE_IDLE || onLoadMoreListener == null || !loadMoreEnabled
                || loadingData || refreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible;
        // Other layout managers never trigger load-more.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        // The footer (last row) has no height until loading starts, so the last data row above
        // it marks the bottom.
        if (layoutManager.getChildCount() > 0
                && lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            // Set before the listener runs, so a scroll-state change during onLoadMore cannot
            // start a second load.
            loadingData = true;
            getLoadMoreFooter().setState(NSLoadingFooter.State.Loading);
            onLoadMoreListener.onLoadMore();
        }
    }
}
