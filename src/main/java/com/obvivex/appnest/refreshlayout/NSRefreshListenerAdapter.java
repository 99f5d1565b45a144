package com.obvivex.appnest.refreshlayout;

/**
 * Callbacks of {@link NSTwinklingRefreshLayout}; every method does nothing until overridden.
 */
public abstract class NSRefreshListenerAdapter {

    /** A pull-down was released past the header height; end with finishRefreshing(). */
    public void onRefresh(NSTwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-up was released past the footer height; end with finishLoadmore(). */
    public void onLoadMore(NSTwinklingRefreshLayout refreshLayout) {
    }

    /** The footer went back after finishLoadmore(). */
    public void onLoadmoreCanceled() {
    }
}
