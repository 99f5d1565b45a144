/*
 * Builds an HTTP PUT call with the body BodyRequest generates.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP PUT request.
 */
public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    private static final long serialVersionUID = 1005L;

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // put(requestBody) receives an empty body when neither upJson nor upBytes was called.
        return generateRequestBuilder().put(requestBody).build();
    }
}
