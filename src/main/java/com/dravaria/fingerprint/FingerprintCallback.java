/*
 * Receives fingerprint outcomes: the first three mean no request could start, and the rest come
 * from a running request.
 */
package com.dravaria.fingerprint;

/**
 * Results of {@link FingerprintHelper#authenticate}.
 */
public interface FingerprintCallback {

    void onUnavailable();

    void onNotEnrolled();

    void onNotSecure();

    void onError(CharSequence message);

    void onCancelled();

    void onFailed();

    void onHelp(CharSequence message);

    void onSucceeded();
}
