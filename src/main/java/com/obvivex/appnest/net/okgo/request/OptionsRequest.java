/*
 * Builds an HTTP OPTIONS call that may carry the body BodyRequest generates.
 */
package com.obvivex.appnest.net.okgo.request;

import com.obvivex.appnest.net.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

/**
 * HTTP OPTIONS request.
 */
public class OptionsRequest<T> extends BodyRequest<T, OptionsRequest<T>> {

    private static final long serialVersionUID = 1008L;

    public OptionsRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // okhttp has no dedicated OPTIONS builder method, so the generic method call names it.
        return generateRequestBuilder().method("OPTIONS", requestBody).build();
    }
}
