package com.obvivex.appnest.base.view.recyclerview.listener;

/**
 * Called by {@link com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView} when a
 * pull-down is released past the header's height.
 */
public interface NSOnRefreshListener {
    /**
     * There is no argument; what to reload is up to the listener.
     */
    void onRefresh();
}
