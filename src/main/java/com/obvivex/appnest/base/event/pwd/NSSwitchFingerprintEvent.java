package com.obvivex.appnest.base.event.pwd;

/**
 * Result of turning the fingerprint lock on: true when the fingerprint was verified and the lock
 * is on.
 */
public class NSSwitchFingerprintEvent {
    /**
     * False means the fingerprint lock was not turned on.
     */
    private final boolean result;

    public NSSwitchFingerprintEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
