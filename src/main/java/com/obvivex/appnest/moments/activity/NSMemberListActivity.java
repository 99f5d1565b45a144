/*
 * Serves both the member list and the owner-transfer route with one NSMemberListFragment. The
 * window bundle is handed over unchanged as its arguments under KEY_WINDOW_BUNDLE, and this
 * activity does not check which of the two bundle types it is.
 */
package com.obvivex.appnest.moments.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.fragment.NSMemberListFragment;

/**
 * 成员列表页 and 圈主移交页 (routes /moments/appnest/member_list/activity and
 * /moments/appnest/administration_transfer/activity): hosts NSMemberListFragment with the window
 * bundle (NSMemberListBundleInfo or NSAdminTransferBundleInfo).
 */
public class NSMemberListActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_moments_activity_page);
        // Guarded so that a recreated activity keeps the fragment restored with it rather than
        // adding a second one.
        if (findFragment(NSMemberListFragment.class) == null) {
            Bundle args = new Bundle();
            args.putSerializable(NSBaseFragment.KEY_WINDOW_BUNDLE, mNSBaseBundleInfo);
            NSMemberListFragment fragment = new NSMemberListFragment();
            fragment.setArguments(args);
            loadRootFragment(R.id.container, fragment);
        }
    }
}
