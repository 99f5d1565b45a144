package com.obvivex.appnest.base.fragment;

import android.view.View;

/**
 * Fragment that may be closed with a swipe from the left edge. No gesture engine is attached here:
 * attachToSwipeBack hands the content view back unchanged and only the enable flag is kept.
 */
public class NSSwipeBackFragment extends NSSupportFragment {

    private boolean mSwipeBackEnable = true;

    /** Prepares the fragment's content view for swipe-back; returns the view to give to Android. */
    public View attachToSwipeBack(View view) {
        // Returns the same view instance, so subclasses can return the result from onCreateView
        // with no wrapper layout in between.
        return view;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }
}
