package com.obvivex.appnest.mvp.presenter.impl;

import android.os.Message;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.mvp.NSBasePresenterImpl;
import com.obvivex.appnest.base.mvp.api.NSILoginDelegate;
import com.obvivex.appnest.base.mvp.bean.NSH5StartParamInfo;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.mvp.view.fragment_view.NSWelcomeFragmentView;

/**
 * Presenter of the welcome page. The work is done by NSLoginFragmentInteractor: with a stored
 * session it asks the server for the login policies (4355 → 1003) and then goes to the main page,
 * otherwise it sends the view to the login page (12003). The page's handler messages are passed
 * to the interactor, which drives that exchange.
 */
public class NSWelcomeFragmentPresenterImpl extends NSBasePresenterImpl<NSWelcomeFragmentView> {

    /** Message that asks the H5 user info for an access token (handled by the interactor). */
    private static final int MSG_H5_GET_USER_INFO = 4376;

    /**
     * Kept as NSBaseFragment because the H5 path posts its message through the fragment's handler,
     * which the view interface does not offer.
     */
    private final NSBaseFragment mFragment;
    private NSLoginFragmentInteractor mInteractor;

    /**
     * The bound makes one object both the fragment and the view, so the same instance owns the
     * handler, serves as the presenter view and hosts the interactor.
     */
    public <F extends NSBaseFragment & NSWelcomeFragmentView> NSWelcomeFragmentPresenterImpl(F fragment) {
        this.mFragment = fragment;
        this.mPresenterView = fragment;
        this.mInteractor = new NSLoginFragmentInteractor(fragment, new WelcomeDelegate());
    }

    /** Normal start: auto-login with the stored session, or the login page. */
    public void welcomeInitData() {
        if (mInteractor != null) {
            mInteractor.welcomInitData();
        }
    }

    /**
     * Start from an H5 link: with an access token and a token the user info is fetched first
     * (4376 → 2103 → login); with only a user id the login is sent at once; with neither the normal
     * start runs.
     */
    public void welcomeH5InitData(NSH5StartParamInfo info) {
        if (mInteractor == null) {
            return;
        }
        // Both the access token and the token must be non-empty. Either one alone falls through to
        // the user-id check.
        if (info != null && NSStringUtils.areNotEmpty(info.getAccess_token()) && NSStringUtils.areNotEmpty(info.getToken())) {
            // Sent through the page handler rather than straight to the interactor. It comes back
            // through handleMessage into the interactor's message switch.
            Message message = new Message();
            message.what = MSG_H5_GET_USER_INFO;
            message.obj = info;
            mFragment.sendHandlerMessage(message);
        } else if (info != null && NSStringUtils.areNotEmpty(info.getUserid())) {
            mInteractor.welcomH5InitData(info);
        } else {
            // A null info also lands here, so a bare H5 start behaves like a normal start.
            mInteractor.welcomInitData();
        }
    }

    /** Handler messages of the page (HTTP answers, delayed steps). */
    public void handleMessage(Message msg) {
        if (mInteractor != null) {
            mInteractor.handleMessage(msg);
        }
    }

    /** The page's view is gone: the interactor drops the page. */
    public void onDestroyView() {
        if (mInteractor != null) {
            mInteractor.onDestroy();
        }
    }

    /**
     * Passes the interactor's callbacks to the view while it is attached. Login results do not
     * reach the welcome page; the update-dialog cancel (releaseLoginButtonClick) has no button here.
     */
    private class WelcomeDelegate implements NSILoginDelegate<Object> {
        /**
         * Login and identify-code results are not used on this page, so these empty bodies drop
         * them.
         */
        @Override
        public void loginSuccess(Object o) {
        }

        @Override
        public void getIdentifyCodeSuccess(Object o) {
        }

        @Override
        public void loginError(Object o) {
        }

        @Override
        public void getIdentifyCodeError(Object o) {
        }

        /**
         * Each navigation callback is forwarded only while mPresenterView is set; otherwise it is
         * dropped.
         */
        @Override
        public void gotoMainPage() {
            if (mPresenterView != null) {
                mPresenterView.gotoMainPage();
            }
        }

        @Override
        public void gotoLoginPage() {
            if (mPresenterView != null) {
                mPresenterView.gotoLoginPage();
            }
        }

        @Override
        public void gotoModifyPasswordPage() {
            if (mPresenterView != null) {
                mPresenterView.gotoModifyPasswordPage();
            }
        }

        @Override
        public void initData() {
            if (mPresenterView != null) {
                mPresenterView.initData();
            }
        }

        @Override
        public void startWelcome() {
            if (mPresenterView != null) {
                mPresenterView.startWelcome();
            }
        }

        /**
         * The welcome page has no login button to release and no calling app to return to, so both
         * are no-ops.
         */
        @Override
        public void releaseLoginButtonClick(boolean isLoginSuccess) {
        }

        @Override
        public void backLastPage() {
        }
    }
}
