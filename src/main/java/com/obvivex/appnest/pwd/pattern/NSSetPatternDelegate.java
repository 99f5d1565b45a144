/*
 * Callbacks through which NSSetPatternInteractor reports errors and chooses which screen comes
 * next.
 */
package com.obvivex.appnest.pwd.pattern;

/**
 * 设置手势 页面回调
 *
 */

public interface NSSetPatternDelegate {
    void showError(String errorMessage);

    void toConfirmSetPatternPage(String savePattern);

    void successHide();

    void toLoginPage();

    void toMainPage();
}
