/*
 * Builds an HTTP GET call from the shared builder with url, tag and headers.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.NoBodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP GET request.
 */
public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {

    private static final long serialVersionUID = 1001L;

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // The requestBody argument is ignored; NoBodyRequest passes null for it anyway.
        return generateRequestBuilder().get().build();
    }
}
