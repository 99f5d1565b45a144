/*
 * Wraps one request's outcome: success holds the converted body, error holds the throwable, and
 * both keep the okhttp call and raw response so status and headers can be read.
 */
package com.obvivex.appnest.net.okgo.model;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * Result of one request: the converted body on success, the exception on failure.
 */
public final class Response<T> {

    private T body;
    private Throwable throwable;
    private boolean isFromCache;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean isFromCache, T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.setFromCache(isFromCache);
        response.setBody(body);
        response.setRawCall(rawCall);
        response.setRawResponse(rawResponse);
        return response;
    }

    /**
     * Leaves body null; rawResponse may be null when no HTTP reply arrived, which code() then
     * reports as -1.
     */
    public static <T> Response<T> error(boolean isFromCache, Call rawCall, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.setFromCache(isFromCache);
        response.setRawCall(rawCall);
        response.setRawResponse(rawResponse);
        response.setException(throwable);
        return response;
    }

    public Response() {
    }

    /** HTTP status code, -1 when no response arrived. */
    public int code() {
        if (rawResponse == null) return -1;
        return rawResponse.code();
    }

    /**
     * Returns null, not empty headers, when there is no raw response.
     */
    public Headers headers() {
        if (rawResponse == null) return null;
        return rawResponse.headers();
    }

    public T body() {
        return body;
    }

    /**
     * Decided solely by the absence of an exception, not by the status code: a response built by
     * success with a null body, or with any raw status, still counts as successful.
     */
    public boolean isSuccessful() {
        return throwable == null;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public Throwable getException() {
        return throwable;
    }

    /**
     * Setting a non-null exception makes isSuccessful false, even on a response built by success.
     */
    public void setException(Throwable exception) {
        this.throwable = exception;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public void setRawCall(Call rawCall) {
        this.rawCall = rawCall;
    }

    public void setRawResponse(okhttp3.Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }
}
