/*
 * Hosts the login fragment with swipe-back turned off and the default horizontal fragment
 * animation. Activity results with request code 8300 are passed on to the VPN manager. A back
 * press first switches the fragment to its login page when the module came from CA login.
 */
package com.obvivex.appnest.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.fragment.support.anim.NSDefaultHorizontalAnimator;
import com.obvivex.appnest.base.fragment.support.anim.NSFragmentAnimator;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.fragment.login.NSLoginFragmentNew;
import com.obvivex.appnest.h3cvpn.H3cVpnManager;

/**
 * 配置登陆界面
 */

public class NSLoginActivity extends NSSwipeBackActivity {
    private String TAG = "NSLoginActivity";
    NSLoginFragmentNew loginFragmentNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // sets up.
        showAnim = false;
        super.onCreate(savedInstanceState);
        super.setSwipeBackEnable(false);
        setContentView(R.layout.ns_activity_login_layout);
        // Unlike the share entries, loadRootFragment runs only for a new fragment, since a found
        // one is already in the container.
        loginFragmentNew = findFragment(NSLoginFragmentNew.class);
        if (loginFragmentNew == null) {
            loginFragmentNew = NSLoginFragmentNew.newInstance();
            loginFragmentNew.mModuleInfo = mModuleInfo;
            loadRootFragment(R.id.ns_login_container, loginFragmentNew);
        }
        NSRouter.registerFragmentRouteHandler(this, loginFragmentNew);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode=" + requestCode);
        // Only this request code is handed to the VPN manager; every other result goes to the
        // superclass alone.
        if (requestCode == 8300) {
            H3cVpnManager.getVpnManager().buildSvpnTunnel(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean swipeBackPriority() {
        return super.swipeBackPriority();
    }

    @Override
    public NSFragmentAnimator onCreateFragmentAnimator() {
        //启用默认的横向动画
        return new NSDefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        // For CA-login launches the fragment switches to its login page first, and the normal back
        // handling below still runs.
        if (mModuleInfo != null && mModuleInfo.isFromCaLogin()) {
            loginFragmentNew.gotoLoginPage();
        }
        super.onBackPressed();
    }
}
