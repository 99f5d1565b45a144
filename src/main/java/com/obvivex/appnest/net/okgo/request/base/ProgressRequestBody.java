/*
 * Decorates another RequestBody so that every byte okhttp writes passes through a counting sink.
 * The counts feed Progress.changeProgress, which throttles notifications; each notification
 * reaches the callback as uploadProgress, called directly on the network thread or posted to the
 * main thread depending on inBackground. Content type and length are forwarded unchanged.
 */
package com.obvivex.appnest.net.okgo.request.base;

import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.model.Progress;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written as uploadProgress to the callback.
 */
public class ProgressRequestBody<T> extends RequestBody {

    private final RequestBody requestBody;
    private final Callback<T> callback;
    private final boolean inBackground;

    /**
     * Package-private; Request.getRawCall creates it when there is both a body and a callback.
     */
    ProgressRequestBody(RequestBody requestBody, Callback<T> callback, boolean inBackground) {
        this.requestBody = requestBody;
        this.callback = callback;
        this.inBackground = inBackground;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting sink is built on each writeTo, so a body written a second time starts
        // its count from zero.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so they are counted
        // before writeTo returns.
        bufferedSink.flush();
    }

    private void onProgress(final Progress progress) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.uploadProgress(progress);
            }
        };
        if (inBackground) {
            runnable.run();
        } else {
            HttpUtils.runOnUiThread(runnable);
        }
    }

    private final class CountingSink extends ForwardingSink {

        private final Progress progress;

        CountingSink(Sink delegate) {
            super(delegate);
            progress = new Progress();
            progress.totalSize = contentLength();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Bytes are counted only after the delegate has accepted them. For example, with a
            // total of 10000, writes of 8192 and then 1808 reach 10000 and force a final
            // notification with fraction 1.0.
            Progress.changeProgress(progress, byteCount, new Progress.Action() {
                @Override
                public void call(Progress p) {
                    onProgress(p);
                }
            });
        }
    }
}
