/*
 * Checked exception for download bookkeeping failures; each factory call builds a new instance
 * with a fixed message, so callers must declare or catch it.
 */
package com.obvivex.appnest.net.okgo.exception;

/**
 * Failure of the download bookkeeping (breakpoint file stale, unknown state).
 */
public class OkGoException extends Exception {

    private static final long serialVersionUID = -8641198158155821498L;

    public OkGoException(String message) {
        super(message);
    }

    public static OkGoException UNKNOWN() {
        return new OkGoException("unknown exception!");
    }

    public static OkGoException BREAKPOINT_EXPIRED() {
        return new OkGoException("breakpoint file has expired!");
    }
}
