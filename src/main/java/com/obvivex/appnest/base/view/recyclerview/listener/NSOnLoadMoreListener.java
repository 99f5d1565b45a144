package com.obvivex.appnest.base.view.recyclerview.listener;

/**
 * Called by {@link com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView} when the
 * list is scrolled to its last row and load-more is enabled.
 */
public interface NSOnLoadMoreListener {
    /**
     * There is no argument; which rows to load next is up to the listener.
     */
    void onLoadMore();
}
