/*
 * Builds an HTTP POST call with the body BodyRequest generates.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP POST request.
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    private static final long serialVersionUID = 1004L;

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // An empty body is sent when neither upJson nor upBytes was called.
        return generateRequestBuilder().post(requestBody).build();
    }
}
