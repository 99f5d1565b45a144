/*
 * Builds an HTTP POST call for block uploads; upBytes sends the bytes as application/octet-stream.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * Block upload (HTTP POST of raw bytes, see upBytes) request.
 */
public class UpLoadRequest<T> extends BodyRequest<T, UpLoadRequest<T>> {

    private static final long serialVersionUID = 1009L;

    public UpLoadRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // Same as PostRequest; with a callback set, getRawCall wraps this body so that upload
        // progress is reported.
        return generateRequestBuilder().post(requestBody).build();
    }
}
