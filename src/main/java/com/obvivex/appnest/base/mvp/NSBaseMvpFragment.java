/*
 * Base fragment that builds its presenter before the parent onCreate runs, attaches itself after
 * the component hook, and detaches in onDestroy; a null presenter just skips both steps. The view
 * comes from createVSuccessView, and closeFragment pops this fragment and then hides the keyboard
 * through mActivity.
 */
package com.obvivex.appnest.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.fragment.NSSwipeBackFragment;
import com.obvivex.appnest.base.util.NSKeyboardUtil;

/**
 *
 * mvp模式的fragment 的基类
 */
public abstract class NSBaseMvpFragment<T extends NSBasePresenter> extends NSSwipeBackFragment {
    protected T mPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the presenter already exists while the parent's onCreate
        // executes.
        mPresenter = initInjector();
        super.onCreate(savedInstanceState);
        initFragmentComponent();
        if (mPresenter != null){
            mPresenter.attachView(this);
        }

    }
    public void initFragmentComponent() {

    }

    protected abstract T initInjector();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view that super returns is discarded; only the subclass view is shown.
        return createVSuccessView(inflater, container, savedInstanceState);
    }

    protected abstract View createVSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void closeFragment() {
        pop();
        NSKeyboardUtil.closeKeyboard(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.detachView();
        }
    }
}
