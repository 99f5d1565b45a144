package com.obvivex.appnest.base.upload;

/**
 * Told of every change of an upload task (progress, COMPLETE, ERROR), on the main thread.
 */
public interface NSUploadFileObserver {

    /**
     * Also called on every progress tick, so update() should return quickly.
     */
    void update(NSUploadTask task);
}
