/*
 * Hosts the set-pattern screen: it reuses an NSSetPatternFragment that is already attached, or
 * builds a new one, then loads it into the container and registers it with NSRouter as a route
 * handler.
 */
package com.obvivex.appnest.pwd.pattern;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.pwd.R;
import com.obvivex.appnest.pwd.pattern.set.NSSetPatternFragment;

/**
 * 设置手势页
 *
 */
public class NSSetPatternActivity extends NSSwipeBackActivity {
    private NSSetPatternFragment setPatternFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ns_pwd_activity_set_pattern);

        setPatternFragment = findFragment(NSSetPatternFragment.class);
        // Only a newly built fragment is given this activity's mModuleInfo; a fragment that is
        // found keeps whatever it already holds.
        if (setPatternFragment == null) {
            setPatternFragment = NSSetPatternFragment.newInstance();
            setPatternFragment.mModuleInfo = mModuleInfo;
        }

        loadRootFragment(R.id.container, setPatternFragment);

        NSRouter.registerFragmentRouteHandler(this, setPatternFragment);
    }
}
