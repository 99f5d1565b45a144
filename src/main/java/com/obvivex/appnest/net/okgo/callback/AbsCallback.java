/*
 * Gives every Callback stage an empty default so a subclass overrides only the stages it needs;
 * convertResponse stays abstract, so each subclass must still supply the conversion.
 */
package com.obvivex.appnest.net.okgo.callback;

import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * Callback with empty stages; subclasses override what they need and supply the conversion.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        // A null response, or one without an exception, is tolerated; only an actual exception has
        // its stack trace printed.
        Throwable exception = response == null ? null : response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
