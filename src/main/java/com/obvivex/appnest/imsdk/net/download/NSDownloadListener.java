package com.obvivex.appnest.imsdk.net.download;

import com.obvivex.appnest.net.okgo.model.Progress;

import java.io.File;

/**
 * Listener of an NSDownloadTask, registered under its tag; called on the UI thread.
 */
public abstract class NSDownloadListener {

    /**
     * Final, so a listener stays under the tag it was made with.
     */
    public final Object tag;

    public NSDownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
