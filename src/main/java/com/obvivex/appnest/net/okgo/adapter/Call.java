package com.obvivex.appnest.net.okgo.adapter;

import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * One execution of a request, synchronous or asynchronous. A Call can be executed only once.
 */
public interface Call<T> {

    /** Blocks until the response is converted; failures come back in the Response. */
    Response<T> execute();

    /** Runs the request on the network threads and reports to the callback. */
    void execute(Callback<T> callback);

    /**
     * True once either execute variant has started; it stays true after cancel.
     */
    boolean isExecuted();

    /** Cancels the request; no onSuccess/onError is delivered afterwards, only onFinish. */
    void cancel();

    boolean isCanceled();

    /**
     * The request this call runs, with its converter and background flag.
     */
    Request getRequest();
}
