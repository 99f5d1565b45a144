package com.obvivex.appnest.base.event.pwd;

/**
 * Result of setting the pattern lock: true when a pattern was set and the lock is on.
 */
public class NSSwitchPatternEvent {
    /**
     * False means no pattern was set and the lock stays off.
     */
    private final boolean result;

    public NSSwitchPatternEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
