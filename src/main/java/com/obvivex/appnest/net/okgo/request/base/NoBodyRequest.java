/*
 * Base for methods sent without a body.
 */
package com.obvivex.appnest.net.okgo.request.base;

import okhttp3.RequestBody;

/**
 * Request without a body (GET, HEAD, TRACE).
 */
public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {

    private static final long serialVersionUID = 1200621102761691196L;

    public NoBodyRequest(String url) {
        super(url);
    }

    @Override
    public RequestBody generateRequestBody() {
        // Returning null makes getRawCall skip the ProgressRequestBody wrapper, so no upload
        // progress is reported.
        return null;
    }
}
