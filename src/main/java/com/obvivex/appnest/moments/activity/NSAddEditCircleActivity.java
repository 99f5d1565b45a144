/*
 * Shows the create-or-modify circle screen. It loads NSAddEditCircleFragment, built by its
 * newInstance factory from the window bundle, into R.id.container.
 */
package com.obvivex.appnest.moments.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.fragment.NSAddEditCircleFragment;

/**
 * 创建/修改圈子页 (route /moments/appnest/add_edit_community/activity): hosts
 * NSAddEditCircleFragment with the window bundle (an NSEditCircleBundleInfo means modify).
 */
public class NSAddEditCircleActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_moments_activity_add_edit_circle);
        // Runs only when none is attached yet, so recreation keeps the restored fragment instead
        // of adding another.
        if (findFragment(NSAddEditCircleFragment.class) == null) {
            loadRootFragment(R.id.container, NSAddEditCircleFragment.newInstance(mNSBaseBundleInfo));
        }
    }
}
