/*
 * Hosts the member card. On first creation it builds NSMemberInfoFragment from the bundle info the
 * activity received, and on recreation it reuses the restored fragment. In both cases it registers
 * that fragment as the route handler for this activity.
 */
package com.obvivex.appnest.contact.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.fragment.NSMemberInfoFragment;

/**
 * Member card (route /contact/appnest/contact/member_info/activity): hosts NSMemberInfoFragment
 * with the NSContactMemberBundleInfo the route brought.
 */
public class NSMemberInfoActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_contact_activity_member_info);
        // A restored fragment found here prevents loading a duplicate root.
        NSMemberInfoFragment fragment = findFragment(NSMemberInfoFragment.class);
        if (fragment == null) {
            fragment = NSMemberInfoFragment.newInstance(mNSBaseBundleInfo);
            loadRootFragment(R.id.container, fragment);
        }
        NSRouter.registerFragmentRouteHandler(this, fragment);
    }
}
