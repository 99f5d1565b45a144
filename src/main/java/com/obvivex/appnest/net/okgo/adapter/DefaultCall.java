package com.obvivex.appnest.net.okgo.adapter;

import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.convert.Converter;
import com.obvivex.appnest.net.okgo.exception.HttpException;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;

import java.io.IOException;

/**
 * Straight network call (no cache). HTTP 404 and 5xx count as errors (HttpException.NET_ERROR);
 * other status codes are converted like a success, so a server error reply in the body reaches
 * the caller. The converter is the request's one, or else the callback itself.
 */
public class DefaultCall<T> implements Call<T> {

    private final Request<T, ? extends Request> request;
    /**
     * Volatile so that isCanceled can read it without the lock. A cancel before execute still
     * takes effect in prepareRawCall.
     */
    private volatile boolean canceled;
    private boolean executed;
    private okhttp3.Call rawCall;

    public DefaultCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public Response<T> execute() {
        // Check and set under the lock, so two threads cannot both run the same call.
        synchronized (this) {
            if (executed) throw HttpException.COMMON("Already executed!");
            executed = true;
        }
        okhttp3.Call call = null;
        okhttp3.Response raw = null;
        try {
            call = prepareRawCall(null);
            raw = call.execute();
            return convert(call, raw, converterFor(null));
        } catch (Throwable t) {
            // Any failure, including a missing converter or a conversion error, comes back as an
            // error Response. Only a second run throws.
            return Response.error(false, call, raw, t);
        }
    }

    @Override
    public void execute(final Callback<T> callback) {
        HttpUtils.checkNotNull(callback, "callback == null");
        synchronized (this) {
            if (executed) throw HttpException.COMMON("Already executed!");
            executed = true;
        }
        // onStart is delivered before the raw call is built, so it comes before any result.
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });

        final okhttp3.Call call;
        try {
            call = prepareRawCall(callback);
        } catch (Throwable t) {
            deliverResult(callback, Response.<T>error(false, null, null, t));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                deliverResult(callback, Response.<T>error(false, c, null, e));
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = convert(c, raw, converterFor(callback));
                } catch (Throwable t) {
                    response = Response.error(false, c, raw, t);
                }
                deliverResult(callback, response);
            }
        });
    }

    private okhttp3.Call prepareRawCall(Callback<T> callback) {
        request.setCallback(callback);
        okhttp3.Call call = request.getRawCall();
        // rawCall is published and the flag checked under the same lock as cancel(). A cancel on
        // either side of this block therefore reaches the okhttp call.
        synchronized (this) {
            rawCall = call;
            if (canceled) call.cancel();
        }
        return call;
    }

    private Converter<T> converterFor(Callback<T> callback) {
        Converter<T> converter = request.getConverter();
        // The synchronous execute passes null here. Without a request converter it gets the "no
        // converter" error.
        if (converter == null) converter = callback;
        if (converter == null) throw HttpException.COMMON("no converter for the response");
        return converter;
    }

    private Response<T> convert(okhttp3.Call call, okhttp3.Response raw, Converter<T> converter) throws Throwable {
        int code = raw.code();
        // Only 404 and 5xx become NET_ERROR; for example, 401 or 403 still reach the converter.
        // The unread body is closed to free the connection.
        if (code == 404 || code >= 500) {
            if (raw.body() != null) raw.body().close();
            return Response.error(false, call, raw, HttpException.NET_ERROR());
        }
        T body = converter.convertResponse(raw);
        return Response.success(false, body, call, raw);
    }

    private void deliverResult(final Callback<T> callback, final Response<T> response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // A canceled call skips onSuccess and onError, but onFinish still runs.
                if (!isCanceled()) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
                callback.onFinish();
            }
        });
    }

    private void deliver(Runnable runnable) {
        // Background requests get their callbacks on the calling or network thread, not the main
        // thread.
        if (request.isDoInBackground()) {
            runnable.run();
        } else {
            HttpUtils.runOnUiThread(runnable);
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        okhttp3.Call call;
        synchronized (this) {
            canceled = true;
            call = rawCall;
        }
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        // Also reports calls canceled directly on the okhttp call, such as by OkGo.cancelTag.
        if (canceled) return true;
        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
