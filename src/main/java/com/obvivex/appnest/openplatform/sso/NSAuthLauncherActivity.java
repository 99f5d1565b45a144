/*
 * Entry activity for an authorization request from another app. It sets the app status, calls
 * popAllActivity on the screen manager and shows a full-screen layout. It then parses the auth
 * parameters from the launching Intent and hands them to an NSAuthLauncherFragment added without a
 * container view. Bad parameters end it with a toast. It also marks the login flow as started from
 * a third-party app.
 */
package com.obvivex.appnest.openplatform.sso;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.obvivex.appnest.base.activity.NSSupportActivity;
import com.obvivex.appnest.base.application.NSAppStatusTracker;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.openplatform.R;

/**
 * 安全认证的Activity
 */
public class NSAuthLauncherActivity extends NSSupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置应用状态
        NSAppStatusTracker.getInstance().setAppStatus(2);
        NSActivityManager.getScreenManager().popAllActivity();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auth_launcer);

        NSAuthParams authParams = NSAuthParams.parse(getIntent());
        // parse returns null when the Intent has no data URI or when appkey, appsecret or
        // requestcode is missing or empty.
        if (authParams == null) {
            NSToast.show("请求参数错误");
            finish();
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment left under the same tag, such as one restored after the activity is
        // recreated, is removed so that only one launcher fragment runs.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(NSAuthLauncherFragment.class.getName());
        if (prev != null) {
            ft.remove(prev);
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved.
        ft.add(NSAuthLauncherFragment.newInstance(authParams), NSAuthLauncherFragment.class.getName())
                .commitAllowingStateLoss();
        // The commit runs asynchronously, so this flag is already set by the time the fragment
        // starts its work.
        NSLoginFragmentInteractor.sFromThirdPartyApp = true;
    }
}
