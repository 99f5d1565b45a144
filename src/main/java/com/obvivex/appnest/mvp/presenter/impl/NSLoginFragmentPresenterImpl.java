package com.obvivex.appnest.mvp.presenter.impl;

import android.os.Message;

import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.mvp.NSBasePresenterImpl;
import com.obvivex.appnest.base.mvp.api.NSILoginDelegate;
import com.obvivex.appnest.base.mvp.bean.NSLoginBean;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSMainFragmentBundleInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.mvp.view.fragment_view.NSLoginFragmentView;

/**
 * Presenter of the login page. Password and SMS-code login, the identify-code request and the
 * step to the main page are done by NSLoginFragmentInteractor through the page's handler
 * (4352 → 1001 login, 8705 → 2101 identify code, 4353 init, 12005 main page); its results come
 * back to the view through the delegate below.
 */
public class NSLoginFragmentPresenterImpl extends NSBasePresenterImpl<NSLoginFragmentView<NSLoginBean>> {

    private final NSBaseFragment mFragment;
    private NSLoginFragmentInteractor mInteractor;

    public <F extends NSBaseFragment & NSLoginFragmentView<NSLoginBean>> NSLoginFragmentPresenterImpl(F fragment) {
        this.mFragment = fragment;
        this.mPresenterView = fragment;
        this.mInteractor = new NSLoginFragmentInteractor(fragment, new LoginDelegate());
    }

    /** Posts the init message; the view's initData then fills the stored account. */
    public void initData() {
        if (mInteractor != null) {
            mInteractor.initData();
        }
    }

    /** Completes the request with the device and server fields and sends it. */
    public void loginReq(NSLoginReqInfo info) {
        if (mInteractor != null && info != null) {
            mInteractor.loginReq(info);
        }
    }

    /** Asks the server to send an SMS login code to the phone number. */
    public void getIdentifyCode(String phone) {
        if (mInteractor != null) {
            mInteractor.getIdentifyCode(phone);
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

    /** Passes the interactor's callbacks to the view while it is attached. */
    private class LoginDelegate implements NSILoginDelegate<NSLoginBean> {
        @Override
        public void loginSuccess(Object o) {
            if (mPresenterView != null && o instanceof NSLoginBean) {
                mPresenterView.loginSuccess((NSLoginBean) o);
            }
        }

        @Override
        public void getIdentifyCodeSuccess(Object o) {
            if (mPresenterView != null && o instanceof NSLoginBean) {
                mPresenterView.getIdentifyCodeSuccess((NSLoginBean) o);
            }
        }

        @Override
        public void loginError(Object o) {
            if (mPresenterView != null && o instanceof NSLoginBean) {
                mPresenterView.loginError((NSLoginBean) o);
            }
        }

        @Override
        public void getIdentifyCodeError(Object o) {
            if (mPresenterView != null && o instanceof NSLoginBean) {
                mPresenterView.getIdentifyCodeError((NSLoginBean) o);
            }
        }

        /** Same target as the interactor's goMain for a plain login. */
        @Override
        public void gotoMainPage() {
            if (mFragment != null && mFragment.mActivity != null) {
                NSMainFragmentBundleInfo info = new NSMainFragmentBundleInfo();
                info.setType(NSMainFragmentBundleInfo.LOGIN);
                NSRouter.navigateToActivity(mFragment.mActivity, "/appnest/activity/main", info, NSRouter.OpenTarget._SELF);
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

        /** The login page has no welcome step. */
        @Override
        public void startWelcome() {
        }

        @Override
        public void releaseLoginButtonClick(boolean isLoginSuccess) {
            if (mPresenterView != null) {
                mPresenterView.releaseLoginButtonClick(isLoginSuccess);
            }
        }

        @Override
        public void backLastPage() {
            if (mPresenterView != null) {
                mPresenterView.backLastPage();
            }
        }
    }
}
