/*
 * Presenter for the fingerprint screen, inheriting all its behavior from NSBasePresenterImpl.
 */
package com.obvivex.appnest.pwd.verification.fingerprint;

import com.obvivex.appnest.base.mvp.NSBasePresenterImpl;

public class NSFingerprintVerificationPresenterImpl extends NSBasePresenterImpl<NSFingerprintVerificationView> implements NSFingerprintVerificationPresenter {

}
