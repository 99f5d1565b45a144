/*
 * Base activity that ties a presenter to the activity lifecycle. onCreate runs the component hook,
 * gets the presenter from initInjector, attaches this activity to it, then calls initData.
 * onDestroy detaches the presenter.
 */
package com.obvivex.appnest.base.mvp;

import android.os.Bundle;

import com.obvivex.appnest.base.activity.NSBaseActivity;

/**
 *
 * mvp模式中的activity基类
 */
public abstract class NSBaseMvpActivity<T extends NSBasePresenter> extends NSBaseActivity{
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityComonter();
        mPresenter = initInjector();
        // No null check here, unlike onDestroy, so initInjector must return a non-null presenter
        // or this line throws NullPointerException.
        mPresenter.attachView(this);
        initData();
    }

    protected abstract void initData();

    public void initActivityComonter() {

    }

    protected abstract T initInjector();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.detachView();
        }
    }
}
