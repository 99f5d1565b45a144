package com.obvivex.appnest.base.fragment;

import com.obvivex.appnest.base.activity.NSBaseActivity;

/**
 * Activity that may be closed with a swipe from the left edge. No gesture engine is attached here;
 * the enable flag and the priority rule are kept for the pages that set them.
 */
public class NSSwipeBackActivity extends NSBaseActivity {

    private boolean mSwipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    /**
     * Whether a swipe closes the activity rather than the top fragment: true while at most one
     * fragment is on the stack.
     */
    public boolean swipeBackPriority() {
        // The value 1 covers both an empty stack and the single root entry. With two or more
        // entries, the swipe belongs to the top fragment.
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }
}
