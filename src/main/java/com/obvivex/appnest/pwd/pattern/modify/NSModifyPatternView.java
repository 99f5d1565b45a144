/*
 * Callbacks the change-pattern presenter uses to show an error, a success or the login redirect.
 */
package com.obvivex.appnest.pwd.pattern.modify;

import com.obvivex.appnest.base.mvp.NSBaseView;

/**
 * 修改手势密码 View
 *
 */

public interface NSModifyPatternView extends NSBaseView {
    void successHide();

    void showError(String errorMessage);

    void toLoginPage();
}
