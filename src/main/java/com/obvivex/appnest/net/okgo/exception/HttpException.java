/*
 * Unchecked exception for HTTP-level failures that can carry a status code, with factory methods
 * for a fixed message and a custom one.
 */
package com.obvivex.appnest.net.okgo.exception;

/**
 * Failure at the HTTP level (status 404 / 5xx, missing body ...).
 */
public class HttpException extends RuntimeException {

    private static final long serialVersionUID = 8773734741709178425L;

    /**
     * Stays 0 unless the two-argument constructor is used; NET_ERROR and COMMON both leave it at
     * 0.
     */
    private int code;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }

    public static HttpException NET_ERROR() {
        return new HttpException("network error! http response code is 404 or 5xx!");
    }

    public static HttpException COMMON(String message) {
        return new HttpException(message);
    }
}
