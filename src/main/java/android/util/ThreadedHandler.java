/*
 * Binds a Handler to the looper of its own HandlerThread, so posted messages run on that
 * background thread; the factories create and start the thread, and stop ends its loop.
 */
package android.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Looping handler via thread
 */
public final class ThreadedHandler extends Handler {

    public static ThreadedHandler create(String threadName, int threadPriority, Handler.Callback callback) {
        final HandlerThread thread = new HandlerThread(threadName, threadPriority);
        // The thread must be started before the constructor calls getLooper, since a HandlerThread
        // that is not alive has no looper to return.
        thread.start();
        return new ThreadedHandler(thread, callback);
    }

    @SuppressWarnings("WeakerAccess")
    public static ThreadedHandler create(String threadName, int threadPriority) {
        final HandlerThread thread = new HandlerThread(threadName, threadPriority);
        thread.start();
        return new ThreadedHandler(thread);
    }

    private final HandlerThread mThread;

    @SuppressWarnings("WeakerAccess")
    private ThreadedHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.mThread = thread;
    }

    @SuppressWarnings("WeakerAccess")
    public ThreadedHandler(HandlerThread thread, Handler.Callback callback) {
        super(thread.getLooper(), callback);
        this.mThread = thread;
    }

    public void stop() {
        // On API levels above 18 quitSafely is called first; quit is then called on every level.
        if (Build.VERSION.SDK_INT > 18) {
            stopAboveApi18();
        }
        mThread.quit();
    }

    @TargetApi(18)
    protected void stopAboveApi18() {
        mThread.quitSafely();
    }
}
