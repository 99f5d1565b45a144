/*
 * Opens the article editor. On first creation it builds an NSAddArticleFragment, puts the
 * activity's window bundle into its arguments under NSBaseFragment.KEY_WINDOW_BUNDLE, and loads it
 * into R.id.container.
 */
package com.obvivex.appnest.moments.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.fragment.NSAddArticleFragment;

/**
 * 发布动态页 (route /moments/appnest/add_article/activity): hosts NSAddArticleFragment with the
 * window bundle (NSArticleTypeBundleInfo).
 */
public class NSAddArticleActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_moments_activity_page);
        // Skipped when the fragment is already attached, so a recreated activity does not stack a
        // second editor over the one restored with it.
        if (findFragment(NSAddArticleFragment.class) == null) {
            Bundle args = new Bundle();
            args.putSerializable(NSBaseFragment.KEY_WINDOW_BUNDLE, mNSBaseBundleInfo);
            NSAddArticleFragment fragment = new NSAddArticleFragment();
            fragment.setArguments(args);
            loadRootFragment(R.id.container, fragment);
        }
    }
}
