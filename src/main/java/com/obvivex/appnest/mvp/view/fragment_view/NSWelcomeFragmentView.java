package com.obvivex.appnest.mvp.view.fragment_view;

import com.obvivex.appnest.base.mvp.NSBaseView;

/**
 * The welcome page as its presenter sees it: the start-up decisions of NSLoginFragmentInteractor
 * (stored session valid → main page, no session → login page, forced password change) end here.
 */
public interface NSWelcomeFragmentView extends NSBaseView {

    /** Starts the welcome flow (route choice, then the presenter's init). */
    void startWelcome();

    /** The stored session was accepted: open the main page. */
    void gotoMainPage();

    /** No usable session: open the login page. */
    void gotoLoginPage();

    /** The server demands a new password before the app may be used. */
    void gotoModifyPasswordPage();

    /** Runs once the interactor's init message arrives. */
    void initData();
}
