/*
 * Hosts the article detail screen: it passes the window bundle to a new NSArticleDetailFragment as
 * its arguments and loads it as the root fragment of R.id.container.
 */
package com.obvivex.appnest.moments.activity;

import android.os.Bundle;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.fragment.NSArticleDetailFragment;

/**
 * 动态详情页 (route /moments/appnest/article_detail/activity): hosts NSArticleDetailFragment.
 */
public class NSArticleDetailActivity extends NSSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_moments_activity_page);
        // A restored fragment is kept; building a new one every time would put two detail pages in
        // the container after recreation.
        if (findFragment(NSArticleDetailFragment.class) == null) {
            Bundle args = new Bundle();
            args.putSerializable(NSBaseFragment.KEY_WINDOW_BUNDLE, mNSBaseBundleInfo);
            NSArticleDetailFragment fragment = new NSArticleDetailFragment();
            fragment.setArguments(args);
            loadRootFragment(R.id.container, fragment);
        }
    }
}
