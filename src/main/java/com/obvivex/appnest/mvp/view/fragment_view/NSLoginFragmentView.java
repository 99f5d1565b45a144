package com.obvivex.appnest.mvp.view.fragment_view;

import com.obvivex.appnest.base.mvp.NSBaseView;

/**
 * The login page as its presenter sees it. T is the result passed with the login and
 * identify-code callbacks (NSLoginBean: the login response or the identify-code answer).
 */
public interface NSLoginFragmentView<T> extends NSBaseView {

    /** Login answered OK; the interactor goes on to the main page by itself. */
    void loginSuccess(T t);

    /** Login refused; the interactor already shows the server's message. */
    void loginError(T t);

    /** An SMS code was sent: T carries the request id and the countdown seconds. */
    void getIdentifyCodeSuccess(T t);

    /**
     * The SMS code could not be sent. T is the same bean type as in getIdentifyCodeSuccess.
     */
    void getIdentifyCodeError(T t);

    /** Makes the login button clickable again (false keeps it blocked). */
    void releaseLoginButtonClick(boolean isLoginSuccess);

    /** Login was started by another app: go back to it. */
    void backLastPage();

    /** Runs once the interactor's init message arrives: fills the stored account. */
    void initData();

    /** The server demands a new password after login. */
    void gotoModifyPasswordPage();

    /** Back to a fresh login page (session cleared). */
    void gotoLoginPage();
}
