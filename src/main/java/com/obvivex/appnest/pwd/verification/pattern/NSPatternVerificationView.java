/*
 * Callbacks through which pattern verification reports success, a return to login, or an error
 * message.
 */
package com.obvivex.appnest.pwd.verification.pattern;

import com.obvivex.appnest.base.mvp.NSBaseView;

public interface NSPatternVerificationView extends NSBaseView {


    void successHide();

    void toLoginPage();

    void showError(String errorMsg);
}
