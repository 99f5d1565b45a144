package com.obvivex.appnest.base.fragment;

import android.os.Handler;

/**
 * Base of the main pages (main tab host, tab contents).
 */
public class NSBaseMainFragment extends NSSupportFragment {

    /** Runs the task on this page's handler after the delay; dropped when the page is destroyed. */
    public void postDelayed(Runnable runnable, int delayMillis) {
        // Uses the page handler, so onDestroy removes any task still pending.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
