/*
 * Shows XYMainFragment in the ns_worktable_webview_root container. It hands the fragment this
 * activity's bundle info before loading it, then registers the fragment with NSRouter as its route
 * handler.
 */
package com.obvivex.appnest.xylink;

import android.os.Bundle;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.router.NSRouter;

public class XYMainActivity extends NSSwipeBackActivity{

    XYMainFragment xYMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_worktable_webview_activity_layout);
        xYMainFragment = new XYMainFragment();
        //向主界面传递appnest的传过来的数据
        xYMainFragment.mNSBaseBundleInfo = this.mNSBaseBundleInfo;
        loadRootFragment(R.id.ns_worktable_webview_root,xYMainFragment);
        NSRouter.registerFragmentRouteHandler(this, xYMainFragment);
    }

}
