package com.obvivex.appnest.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvivex.appnest.net.okgo.adapter.Call;
import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.convert.Converter;
import com.obvivex.appnest.net.okgo.convert.FileConvert;
import com.obvivex.appnest.net.okgo.convert.StringConvert;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.net.okgo.request.base.Request;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求分发
 * <p>
 * Sends an NSBaseRequest and fills the given NSBaseResponseMsg from the reply, in three forms:
 * <ul>
 * <li>{@link #sendMessage} asynchronous: rsp.onStart, then rsp.onSuccess or rsp.onError, then
 * Message(what = rsp msgno, obj = rsp) to the handler (if any), then rsp.onFinish; all on the
 * main thread unless the request runs in background.</li>
 * <li>{@link #request} RxJava: emits rsp when isOK(), otherwise fails with
 * {@link NSResponseException}.</li>
 * <li>{@link #requestSync} blocking, returns rsp.</li>
 * </ul>
 * The reply text is parsed (rsp.init) on the network thread, so rsp is complete when onSuccess
 * runs. Download requests (httpMethod DOWNLOAD) save the body to downloadPath/downloadFileName
 * and give a Response&lt;File&gt;. A request that gets no usable reply (no connection, HTTP 404
 * or 5xx, broken body) still reaches the caller, with resultcode -1 and the failure text as
 * result message.
 */
public class NSHttpHandler {

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * partly built instance.
     */
    private static volatile NSHttpHandler instance;

    private NSHttpHandler() {
    }

    public static NSHttpHandler getInstance() {
        if (instance == null) {
            synchronized (NSHttpHandler.class) {
                // Second check under the lock: two threads that both passed the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new NSHttpHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the request asynchronously. handler may be null: then only the rsp callbacks run.
     * Returns the running call, or null when the request could not even be built (the failure is
     * then delivered like a network error).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Call<T> sendMessage(NSBaseRequest req, final NSBaseResponseMsg<T> rsp, final Handler handler, Context context) {
        final Request request;
        try {
            // Build failures are caught here so the caller still gets onError, the handler message
            // and onFinish. onStart is never called on this path.
            request = prepare(req, rsp);
        } catch (RuntimeException e) {
            deliverBuildFailure(rsp, handler, e);
            return null;
        }
        Call<T> call = request.adapt();
        call.execute(new DispatchCallback<>(rsp, handler));
        return call;
    }

    /**
     * Sends the request on an io thread; the Observable emits rsp on the main thread when
     * rsp.isOK(), otherwise errors with NSResponseException (resultcode and message of rsp).
     * Disposing cancels the request.
     */
    public <R extends NSBaseResponseMsg> Observable<R> request(final NSBaseRequest req, final R rsp, final Context context) {
        return Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(ObservableEmitter<R> emitter) {
                // Set before the blocking call, so disposing while the request is waiting cancels
                // it.
                emitter.setCancellable(req::cancelRequest);
                requestSync(req, rsp, context);
                // Nothing is emitted after dispose. tryOnError below also drops the error quietly
                // if disposal happens in between, instead of reporting it as undeliverable.
                if (emitter.isDisposed()) {
                    return;
                }
                if (rsp.isOK()) {
                    emitter.onNext(rsp);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new NSResponseException(rsp));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the request and blocks until rsp is filled. No rsp callbacks run. Must not be called
     * on the main thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R extends NSBaseResponseMsg> R requestSync(NSBaseRequest req, R rsp, Context context) {
        try {
            Request request = prepare(req, rsp);
            // execute() blocks the current thread; the Observable form moves this onto
            // Schedulers.io().
            Response response = request.adapt().execute();
            rsp.setResponse(response);
            // An unsuccessful okgo response overwrites whatever the converter parsed with -1 and
            // the failure text.
            if (!response.isSuccessful()) {
                rsp.setNetworkError(response.getException());
            }
        } catch (RuntimeException e) {
            rsp.setNetworkError(e);
        }
        return rsp;
    }

    /** Builds the okgo request and sets the converter that parses into rsp. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Request prepare(NSBaseRequest req, NSBaseResponseMsg rsp) {
        Request request = req.getRequest();
        Converter converter;
        // Downloads get rsp as the FileConvert callback, so download progress reaches rsp. All
        // other methods read the body as text.
        if (req.getHttpMethod() == NSBaseRequestConstant.HttpRequestMethod.DOWNLOAD) {
            FileConvert fileConvert = new FileConvert(req.downloadPath, req.downloadFileName);
            fileConvert.setCallback(rsp);
            converter = fileConvert;
        } else {
            converter = new StringConvert();
        }
        // Wrapping the converter fills rsp on the network thread before okgo reports success.
        request.converter(new ParsingConverter(converter, rsp));
        return request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliverBuildFailure(final NSBaseResponseMsg rsp, final Handler handler, final RuntimeException e) {
        e.printStackTrace();
        // Posted to the UI thread so a build failure reaches rsp in the same order and on the same
        // thread as a normal error.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rsp.setNetworkError(e);
                rsp.onError(Response.error(false, null, null, e));
                postToHandler(handler, rsp);
                rsp.onFinish();
            }
        });
    }

    private static void postToHandler(Handler handler, NSBaseResponseMsg<?> rsp) {
        if (handler != null) {
            // what is the rsp msgno and obj is rsp itself, so one Handler can tell replies apart
            // by msgno.
            handler.sendMessage(Message.obtain(handler, rsp.getMsgno(), rsp));
        }
    }

    /**
     * Converts with the real converter, then fills rsp from the body: text is parsed with
     * rsp.init, a saved file counts as OK.
     */
    private static class ParsingConverter<T> implements Converter<T> {

        private final Converter<T> converter;
        private final NSBaseResponseMsg<T> rsp;

        ParsingConverter(Converter<T> converter, NSBaseResponseMsg<T> rsp) {
            this.converter = converter;
            this.rsp = rsp;
        }

        @Override
        public T convertResponse(okhttp3.Response response) throws Throwable {
            T body = converter.convertResponse(response);
            // Text bodies are parsed by init. A saved file counts as OK. A null body counts as a
            // network error. Any other body type leaves rsp unchanged.
            if (body instanceof String) {
                rsp.init((String) body);
            } else if (body instanceof File) {
                rsp.setResultCode(NSBaseResponseMsg.RESULT_OK);
            } else if (body == null) {
                rsp.setNetworkError(new IOException("empty response body"));
            }
            // The body is returned unchanged, so okgo still delivers the converted value.
            return body;
        }
    }

    /** Forwards okgo stages to rsp and posts rsp to the handler. */
    private static class DispatchCallback<T> implements Callback<T> {

        private final NSBaseResponseMsg<T> rsp;
        private final Handler handler;

        DispatchCallback(NSBaseResponseMsg<T> rsp, Handler handler) {
            this.rsp = rsp;
            this.handler = handler;
        }

        @Override
        public void onStart(Request<T, ? extends Request> request) {
            rsp.onStart(request);
        }

        @Override
        public void onSuccess(Response<T> response) {
            rsp.onSuccess(response);
            // Posted after rsp.onSuccess, so the handler receives an rsp whose own callback has
            // already run.
            postToHandler(handler, rsp);
        }

        @Override
        public void onError(Response<T> response) {
            // Set before rsp.onError, so both onError and the handler message see -1. This
            // replaces any resultcode parsed from the body.
            rsp.setNetworkError(response.getException());
            rsp.onError(response);
            postToHandler(handler, rsp);
        }

        @Override
        public void onFinish() {
            rsp.onFinish();
        }

        @Override
        public void uploadProgress(Progress progress) {
            rsp.uploadProgress(progress);
        }

        @Override
        public void downloadProgress(Progress progress) {
            rsp.downloadProgress(progress);
        }

        @Override
        public T convertResponse(okhttp3.Response response) throws Throwable {
            return rsp.convertResponse(response);
        }
    }

    /** Failure of {@link #request}: the server answered with resultcode != 0, or no reply. */
    public static class NSResponseException extends IOException {

        private static final long serialVersionUID = -2787015734467113404L;

        private final int resultCode;
        /**
         * transient: the response is not serialized with the exception. After deserialization
         * getResponse() returns null while getResultCode() keeps its value.
         */
        private final transient NSBaseResponseMsg<?> response;

        public NSResponseException(NSBaseResponseMsg<?> response) {
            super(messageOf(response));
            // Copied at construction, so later changes to the response do not change
            // getResultCode().
            this.resultCode = response.getResultCode();
            this.response = response;
        }

        private static String messageOf(NSBaseResponseMsg<?> response) {
            String message = response.getResultMessage();
            // A missing or empty message falls back to the code, e.g. "resultcode 3".
            if (message == null || message.isEmpty()) {
                message = "resultcode " + response.getResultCode();
            }
            return message;
        }

        public int getResultCode() {
            return resultCode;
        }

        public NSBaseResponseMsg<?> getResponse() {
            return response;
        }
    }
}
