/*
 * One container serves two article lists: the same NSArticleListFragment is created for both
 * routes and gets the window bundle unchanged under KEY_WINDOW_BUNDLE. This activity never looks
 * at which bundle type it carries.
 */
package com.obvivex.appnest.moments.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.fragment.NSArticleListFragment;

/**
 * 圈子详情页 and 成员动态页 (routes /moments/appnest/circle_detail/activity and
 * /moments/appnest/member_article_list/activity): hosts NSArticleListFragment with the window
 * bundle (NSCircleDetailBundleInfo or NSRealMemberBundleInfo).
 */
public class NSArticleListActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_moments_activity_page);
        // Builds the fragment only when none is attached yet, so a recreated activity keeps the
        // restored one.
        if (findFragment(NSArticleListFragment.class) == null) {
            Bundle args = new Bundle();
            args.putSerializable(NSBaseFragment.KEY_WINDOW_BUNDLE, mNSBaseBundleInfo);
            NSArticleListFragment fragment = new NSArticleListFragment();
            fragment.setArguments(args);
            loadRootFragment(R.id.container, fragment);
        }
    }
}
