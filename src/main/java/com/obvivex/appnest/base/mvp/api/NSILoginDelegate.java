/*
 * Adds login-button release and back navigation; it extends NSBaseDelegate as a raw type, so the
 * inherited handlers take Object.
 */
package com.obvivex.appnest.base.mvp.api;

public interface NSILoginDelegate<T> extends NSBaseDelegate {
    /**
     * 释放登录按钮的点击事件
     */
    void  releaseLoginButtonClick(boolean isLoginSuccess);

    /**
     * 返回到之前页面
     */
    void backLastPage();
}
