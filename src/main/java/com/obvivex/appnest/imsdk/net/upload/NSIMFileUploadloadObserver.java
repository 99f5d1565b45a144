/*
 * Callbacks for observers of upload tasks: progress updates, completion, finish and errors.
 */
package com.obvivex.appnest.imsdk.net.upload;

public interface NSIMFileUploadloadObserver {

    public void update(NSIMFileUploadTask task);

    public void complete(NSIMFileUploadTask task, boolean isFileSliceError);

    public void onFinish(NSIMFileUploadTask task);

    void onError(NSIMFileUploadTask task);
}
