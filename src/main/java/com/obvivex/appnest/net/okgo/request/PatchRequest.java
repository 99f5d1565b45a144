/*
 * Builds an HTTP PATCH call with the body BodyRequest generates, empty if none was set.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP PATCH request.
 */
public class PatchRequest<T> extends BodyRequest<T, PatchRequest<T>> {

    private static final long serialVersionUID = 1007L;

    public PatchRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // patch(requestBody) sends the JSON or byte body set by upJson or upBytes.
        return generateRequestBuilder().patch(requestBody).build();
    }
}
