/*
 * View contract for the fingerprint screen, adding nothing to NSBaseView.
 */
package com.obvivex.appnest.pwd.verification.fingerprint;

import com.obvivex.appnest.base.mvp.NSBaseView;

public interface NSFingerprintVerificationView extends NSBaseView {
}
