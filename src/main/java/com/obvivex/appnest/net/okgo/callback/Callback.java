package com.obvivex.appnest.net.okgo.callback;

import com.obvivex.appnest.net.okgo.convert.Converter;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * Receives the stages of an asynchronous request. Except convertResponse, every method runs on
 * the main thread (or on the network thread for requests set to run in background).
 * Order: onStart, then onSuccess or onError, then onFinish.
 */
public interface Callback<T> extends Converter<T> {

    /**
     * Called once per execution, even when building the raw call fails.
     */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /**
     * Always the last stage. It also runs alone when the call was canceled.
     */
    void onFinish();

    void uploadProgress(Progress progress);

    /**
     * FileConvert calls this on the main thread for each chunk written.
     */
    void downloadProgress(Progress progress);
}
