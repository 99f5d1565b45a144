/*
 * Bridges the pattern fragment and NSVerificationInteractor. verifyPattern is forwarded unchanged,
 * and the interactor's delegate callbacks for success, login and error are relayed to the attached
 * view. Fingerprint authentication errors are ignored.
 */
package com.obvivex.appnest.pwd.verification.pattern;

import android.content.Context;

import com.obvivex.appnest.base.mvp.NSBasePresenterImpl;
import com.obvivex.appnest.pwd.verification.NSVerificationDelegate;
import com.obvivex.appnest.pwd.verification.NSVerificationInteractor;
import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.List;

public class NSPatternVerificationPresenterImpl extends NSBasePresenterImpl<NSPatternVerificationView> implements NSPatternVerificationPresenter {
    /**
     * Declared before mVerificationInteractor because field initializers run in order; moving it
     * below would hand the interactor a null delegate.
     */
    private NSVerificationDelegate mVerificationDelegate = new NSVerificationDelegate() {
        @Override
        public void successHide() {
            mPresenterView.successHide();
        }

        @Override
        public void toLoginPage() {
            mPresenterView.toLoginPage();
        }

        @Override
        public void showError(String errorMsg) {
            mPresenterView.showError(errorMsg);
        }

        @Override
        public void showFingerprintAuthenticationError(String errorMsg) {

        }
    };
    private NSVerificationInteractor mVerificationInteractor = new NSVerificationInteractor(mVerificationDelegate);

    @Override
    public void verifyPattern(Context context, List<NSPatternLockView.Dot> patternLockView, NSPatternLockView pattern) {
        mVerificationInteractor.verifyPattern(context, patternLockView, pattern);
    }

}
