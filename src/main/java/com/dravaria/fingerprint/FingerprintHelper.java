/*
 * Wraps the platform FingerprintManager. authenticate checks for sensor hardware, enrolled fingers
 * and a secure keyguard, in that order. It reports the first failure through the callback and
 * returns; otherwise it starts a request and forwards each platform result to the callback. A
 * single static CancellationSignal is shared by authenticate and cancel, so starting a new request
 * stops the previous one.
 */
package com.dravaria.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint check through the platform FingerprintManager; one request at a time.
 */
public final class FingerprintHelper {

    /**
     * Signal of the request in progress, null when none is running; it is static so cancel can be
     * called without a reference to the caller.
     */
    private static CancellationSignal cancellation;

    private FingerprintHelper() {
    }

    /**
     * Starts listening for a finger. Hardware missing, no enrolled finger or no secure lock screen
     * are reported at once through the callback.
     */
    @SuppressWarnings("deprecation")
    public static void authenticate(Activity activity, final FingerprintCallback callback) {
        FingerprintManager manager = null;
        try {
            // Any exception while getting the service is treated like a missing service and ends
            // in onUnavailable.
            manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Exception e) {
            manager = null;
        }
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onUnavailable();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNotEnrolled();
            return;
        }
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null || !keyguard.isKeyguardSecure()) {
            callback.onNotSecure();
            return;
        }
        // The previous request is stopped first so that only one signal is held; the old request
        // then reports FINGERPRINT_ERROR_CANCELED to its own callback.
        cancel();
        cancellation = new CancellationSignal();
        // A null crypto object means the result only confirms a match and unlocks no key.
        manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A cancel is reported apart from other errors so that callers can ignore it
                // instead of showing it.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onCancelled();
                } else {
                    callback.onError(errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onHelp(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }
        }, null);
    }

    /** Stops a running request, if any. */
    public static void cancel() {
        // Nulling the field after cancelling makes a second call do nothing.
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
