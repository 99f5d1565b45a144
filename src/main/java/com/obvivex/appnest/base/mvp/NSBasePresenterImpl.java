/*
 * Keeps the attached view in mPresenterView; detachView sets it back to null, so subclass code
 * running after onDestroy must check it for null.
 */
package com.obvivex.appnest.base.mvp;

/**
 *
 * mvp模式中BasePresenter的接口的实现类，负责Presenter和View的关联、解除
 */
public class NSBasePresenterImpl<T extends NSBaseView> implements NSBasePresenter<T> {
    protected T mPresenterView;

    @Override
    public void attachView(T view) {
        this.mPresenterView = view;
    }

    @Override
    public void detachView() {
        this.mPresenterView = null;
    }
}
