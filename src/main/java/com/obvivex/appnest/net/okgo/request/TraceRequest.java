/*
 * Builds an HTTP TRACE call, which is always sent without a body.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.NoBodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP TRACE request.
 */
public class TraceRequest<T> extends NoBodyRequest<T, TraceRequest<T>> {

    private static final long serialVersionUID = 1003L;

    public TraceRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // null is passed explicitly, so any requestBody handed in is dropped.
        return generateRequestBuilder().method("TRACE", null).build();
    }
}
