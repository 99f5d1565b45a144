package com.obvivex.appnest.base.common;

/**
 * 定义了view的基类。
 */

public interface NSBaseView<T> {
    /**
     * Set presenter for current view.
     *
     * @param presenter presenter must be set.
     */
    void setPresenter(T presenter);

    /**
     * Show error message.
     *
     * @param message error message.
     */
    void showErrorMessage(String message);
}
