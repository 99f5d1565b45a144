package com.obvivex.appnest.pwd.verification.fingerprint;

import com.obvivex.appnest.base.mvp.NSBasePresenter;

/**
 * 指纹验证
 */

public interface NSFingerprintVerificationPresenter extends NSBasePresenter<NSFingerprintVerificationView> {
}
