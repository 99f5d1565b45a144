/*
 * Hosts the modify-password fragment inside a swipe-back activity. onCreate sets the layout,
 * reuses a fragment already attached after a recreation or creates one, gives a new one the
 * activity's bundle and module info, then registers the fragment as the route handler.
 */
package com.obvivex.appnest.more.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.fragment.NSModifyPwdFragment;
import com.obvivex.appnest.base.router.NSRouter;

/**
 * Host of the modify-password page (/more/appnest/more/modifypwd/activity). The route's bundle
 * (NSModifyPasswordBundleInfo, type 0 settings / 1 login / 2 forced) is handed to the fragment.
 */
public class NSModifyPwdActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_more_activity_modifypwd);
        // After the activity is recreated, the fragment may already be attached, so it is looked
        // up before a new one is made.
        NSModifyPwdFragment fragment = findFragment(NSModifyPwdFragment.class);
        // Only a new fragment receives the bundle, the module info and loadRootFragment; a found
        // one is used as it is.
        if (fragment == null) {
            fragment = NSModifyPwdFragment.newInstance();
            fragment.mNSBaseBundleInfo = mNSBaseBundleInfo;
            fragment.mModuleInfo = mModuleInfo;
            loadRootFragment(R.id.ns_more_modifypwd_container, fragment);
        }
        // Runs for both a new and a found fragment, so routes always go to the instance on screen.
        NSRouter.registerFragmentRouteHandler(this, fragment);
    }
}
