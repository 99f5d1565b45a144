package com.obvivex.appnest.pwd.verification;

/**
 * Callbacks of NSVerificationInteractor to the lock page.
 */
public interface NSVerificationDelegate {

    /**
     * Called on a correct pattern; toLoginPage follows the last allowed miss.
     */
    void successHide();

    void toLoginPage();

    void showError(String errorMsg);

    void showFingerprintAuthenticationError(String errorMsg);
}
