/*
 * Fragment with no view that decides when the authorization screen can open. If a main activity is
 * already registered, it starts NSAuthActivity with the parameters at once and finishes the host.
 * Otherwise it asks NSLoginFragmentInteractor to run the welcome initialization. It then waits for
 * either a gotoMainPage callback or an NSInitLoginFromThirdEvent, and either one starts
 * NSAuthActivity and finishes the host. Messages that reach the fragment's handler are passed on
 * to the interactor, and most other delegate callbacks do nothing here.
 */
package com.obvivex.appnest.openplatform.sso;

import android.os.Bundle;
import android.os.Message;

import com.obvivex.appnest.base.event.NSInitLoginFromThirdEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.mvp.api.NSBaseDelegate;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 安全认证启动Fragment
 */
public class NSAuthLauncherFragment extends NSSupportFragment implements NSBaseDelegate {

    private NSAuthParams authParams;
    private NSLoginFragmentInteractor mInteractor;

    public static NSAuthLauncherFragment newInstance(NSAuthParams params) {
        Bundle args = new Bundle();
        // The key "args" must match the one read back in onCreate.
        args.putParcelable("args", params);
        NSAuthLauncherFragment fragment = new NSAuthLauncherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInteractor = new NSLoginFragmentInteractor(this, this);
        authParams = getArguments().getParcelable("args");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before the welcome initialization means an NSInitLoginFromThirdEvent posted
        // during it is not missed; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        if (NSActivityManager.getScreenManager().getMainActivity() != null) {
            NSAuthActivity.start(mActivity, authParams);
            mActivity.finish();
        } else {
            mInteractor.welcomInitData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        mInteractor.handleMessage(msg);
    }

    @Override
    public void startWelcome() {

    }

    @Override
    public void gotoMainPage() {
        NSAuthActivity.start(mActivity, authParams);
        mActivity.finish();
    }

    @Override
    public void gotoLoginPage() {
        // Unlike gotoMainPage and the event handler, this path does not start NSAuthActivity; it
        // leaves the step to the base fragment.
        super.gotoLoginPage();
    }

    @Override
    public void gotoModifyPasswordPage() {

    }

    @Subscribe
    public void onReceivePageEvent(NSInitLoginFromThirdEvent event) {
        NSAuthActivity.start(mActivity, authParams);
        mActivity.finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loginError(Object result) {

    }

    @Override
    public void loginSuccess(Object result) {

    }

    @Override
    public void getIdentifyCodeError(Object result) {

    }

    @Override
    public void getIdentifyCodeSuccess(Object result) {

    }
}
