/*
 * Builds an HTTP DELETE call carrying the body BodyRequest generates, which is empty when none was
 * set.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP DELETE request.
 */
public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    private static final long serialVersionUID = 1006L;

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // The delete(body) overload is used so that a JSON or byte body is included in the call.
        return generateRequestBuilder().delete(requestBody).build();
    }
}
