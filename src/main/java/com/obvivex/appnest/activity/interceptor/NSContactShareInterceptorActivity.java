/*
 * Entry point for shares aimed at contacts. It screens the incoming intent, rejects shares that
 * come from this app or carry several items, and sends users who are not logged in through an app
 * restart. Otherwise it hosts a share fragment that handles the intent. onCreate picks the path
 * and calls super.onCreate on each branch before finishing or restarting. The fragment is kept in
 * a field so onNewIntent can pass later intents to it, and the progress bar shown in onCreate is
 * hidden again in onStop.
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
import com.obvivex.appnest.fragment.interceptor.NSContactShareInterceptorFragment;

public class NSContactShareInterceptorActivity extends NSSwipeBackActivity{
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private NSContactShareInterceptorFragment contactShareInterceptorFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent == null){
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Both rejected kinds show a toast and finish without inflating the layout, so
        // mProgressBar is never bound on these paths.
        if (NSShareUtil.checkShareFromAppnest(intent) || NSShareUtil.isSendMultipleAction(intent)) {
            NSToast.show(getString(R.string.error_not_support_this_type));
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // When not logged in the app is restarted and this activity finishes, so nothing
        // below may run.
        if (!NSGlobalSet.getInstance().isAppLogin()) {
            super.onCreate(savedInstanceState);
            NSSDKApplication.restartApp(this);
            return;
        }
        // Set only on the logged-in path; rejected and restarted launches leave the tracked status
        // as it was.
        NSAppStatusTracker.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_activity_contact_share_interceptor);
        // Binding must follow setContentView, because it looks up progress_bar in the inflated
        // layout; mProgressBar is null until this line.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        // This is a static flag, so it stays set for every later reader in the process, not just
        // for this activity.
        NSLoginFragmentInteractor.sFromThirdPartyApp=true;
        mProgressBar.setVisibility(View.VISIBLE);
        // After a recreation the fragment may already be held; reusing it avoids a second copy.
        // Only a new instance gets the intent and mModuleInfo, and a found one is used as is.
        contactShareInterceptorFragment = findFragment(NSContactShareInterceptorFragment.class);
        if (contactShareInterceptorFragment == null) {
            contactShareInterceptorFragment = NSContactShareInterceptorFragment.newInstance(getIntent());
            contactShareInterceptorFragment.mModuleInfo=mModuleInfo;
        }
        loadRootFragment(R.id.container, contactShareInterceptorFragment);
        // Registered whether the fragment was found or created, so routing reaches the instance
        // now loaded in the container.
        NSRouter.registerFragmentRouteHandler(this, contactShareInterceptorFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The field is null when onCreate returned early, and then the new intent is dropped.
        if(contactShareInterceptorFragment!=null){
            contactShareInterceptorFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProgressBar.setVisibility(View.GONE);
    }
}
