/*
 * Passes the change-pattern check to an NSSetPatternInteractor and relays the interactor's
 * delegate callbacks to the attached NSModifyPatternView.
 */
package com.obvivex.appnest.pwd.pattern.modify;

import android.content.Context;

import com.obvivex.appnest.base.mvp.NSBasePresenterImpl;
import com.obvivex.appnest.pwd.pattern.NSSetPatternDelegate;
import com.obvivex.appnest.pwd.pattern.NSSetPatternInteractor;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

/**
 * Presenter Implence
 *
 */

public class NSModifyPatternPresenterImpl extends NSBasePresenterImpl<NSModifyPatternView> implements NSModifyPatternPresenter {
    private NSSetPatternInteractor mSetPatternInteractor;

    /**
     * Only showError, successHide and toLoginPage reach the view; the confirm-page and main-page
     * callbacks are empty, since modifyPattern never triggers them.
     */
    private NSSetPatternDelegate mSetPatternDelegate = new NSSetPatternDelegate() {
        @Override
        public void showError(String errorMessage) {
            mPresenterView.showError(errorMessage);
        }

        @Override
        public void toConfirmSetPatternPage(String savePattern) {

        }

        @Override
        public void successHide() {
            mPresenterView.successHide();
        }

        @Override
        public void toLoginPage() {
            mPresenterView.toLoginPage();
        }

        @Override
        public void toMainPage() {
        }
    };

    public NSModifyPatternPresenterImpl() {
        // Each presenter builds its own interactor, so the retry count lasts exactly as long as
        // this presenter.
        mSetPatternInteractor = new NSSetPatternInteractor(mSetPatternDelegate);
    }

    @Override
    public void modifyPattern(Context context, List<NSPatternLockView.Dot> dots, NSPatternLockView patternLockView) {
        mSetPatternInteractor.modifyPattern(context, dots, patternLockView);
    }
}
