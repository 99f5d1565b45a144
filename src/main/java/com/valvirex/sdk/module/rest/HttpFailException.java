/*
 * Carries the server's RestMessage with an HTTP failure, and finds the first HttpException in a
 * chain of causes.
 */
package com.valvirex.sdk.module.rest;

import android.http.HttpException;

import com.valvirex.sdk.module.biz.model.RestMessage;

public class HttpFailException extends HttpException {

    public final RestMessage msg;

    public HttpFailException(RestMessage msg) {
        this.msg = msg;
    }
    
    /**
     * Walks getCause recursively. It returns the first HttpException, including an
     * HttpFailException itself, or the innermost throwable when none is found.
     */
    public static Throwable findRootCause(Throwable t) {
        if (t instanceof HttpException) {
            return t;
        }
        
        Throwable rootCause = t.getCause();
        
        if (rootCause == null) {
            return t;
        }
        
        return findRootCause(rootCause);
    }
}
