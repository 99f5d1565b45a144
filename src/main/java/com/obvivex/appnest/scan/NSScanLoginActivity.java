package com.obvivex.appnest.scan;

import android.os.Bundle;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;

/**
 * Computer or console login by QR code (route /appnest/fragment/scan): hosts NSScanLoginFragment
 * with the scanned text the route brought (NSBaseBundleInfo.param).
 */
public class NSScanLoginActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_activity_scan_login);
        // After the activity is recreated the fragment manager restores the old fragment, so a new
        // one is loaded only when none exists. This avoids stacking a second copy.
        if (findFragment(NSScanLoginFragment.class) == null) {
            NSScanLoginFragment fragment = new NSScanLoginFragment();
            // The route's bundle, including the scanned text, goes to the fragment before it is
            // shown.
            fragment.setBaseBundleInfo(mNSBaseBundleInfo);
            loadRootFragment(R.id.container, fragment);
        }
    }
}
