/*
 * Entry point for shares aimed at moments. It rejects shares that come from this app, sends users
 * who are not logged in through an app restart, and otherwise hosts a share fragment that handles
 * the intent. The fragment is kept in a field so onNewIntent can pass later intents to it. The
 * progress bar shown in onCreate is hidden again in onStop.
 */
package com.obvivex.appnest.activity.interceptor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.application.NSAppStatusTracker;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSShareUtil;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.fragment.interceptor.NSMomentsShareInterceptorFragment;

public class NSMomentsShareInterceptorActivity extends NSSwipeBackActivity {
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private NSMomentsShareInterceptorFragment momentsShareInterceptorFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent == null){
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Unlike the contact share entry, multi-item send intents are not rejected here; only
        // shares that come from this app are.
        if (NSShareUtil.checkShareFromAppnest(intent)) {
            NSToast.show(getString(R.string.error_not_support_this_type));
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The restart is triggered and onCreate returns before any layout, binding or fragment
        // setup.
        if (!NSGlobalSet.getInstance().isAppLogin()) {
            NSSDKApplication.restartApp(this);
            return;
        }
        NSAppStatusTracker.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_activity_moments_share_interceptor);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        NSLoginFragmentInteractor.sFromThirdPartyApp=true;
        mProgressBar.setVisibility(View.VISIBLE);
        // A fragment found after recreation is reused as is; only a new one is built from the
        // current intent and given mModuleInfo.
        momentsShareInterceptorFragment = findFragment(NSMomentsShareInterceptorFragment.class);
        if (momentsShareInterceptorFragment == null) {
            momentsShareInterceptorFragment = NSMomentsShareInterceptorFragment.newInstance(getIntent());
            momentsShareInterceptorFragment.mModuleInfo=mModuleInfo;
        }
        loadRootFragment(R.id.container, momentsShareInterceptorFragment);
        // Registered for whichever instance ended up in the container.
        NSRouter.registerFragmentRouteHandler(this, momentsShareInterceptorFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null when onCreate returned early, and then the new intent is not forwarded.
        if(momentsShareInterceptorFragment!=null){
            momentsShareInterceptorFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProgressBar.setVisibility(View.GONE);
    }
}
