/*
 * Builds an HTTP HEAD call, so the response carries headers but no body to convert.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.NoBodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP HEAD request.
 */
public class HeadRequest<T> extends NoBodyRequest<T, HeadRequest<T>> {

    private static final long serialVersionUID = 1002L;

    public HeadRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // The requestBody argument is ignored here.
        return generateRequestBuilder().head().build();
    }
}
