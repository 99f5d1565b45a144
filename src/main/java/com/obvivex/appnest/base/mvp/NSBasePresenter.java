/*
 * Contract for binding a presenter to a view and later releasing it.
 */
package com.obvivex.appnest.base.mvp;

/**
 *
 * mvp模式中BasePresenter的接口
 */
public interface NSBasePresenter<T extends NSBaseView> {
    void attachView(T view);

    void detachView();
}
