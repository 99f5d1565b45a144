package com.obvivex.appnest.base.application;

/**
 * Remembers how the running app was entered: through the launcher (STATUS_NORMAL) or through an
 * outside entry such as a share or an SSO request (STATUS_EXTERNAL), which those entry activities
 * set before their onCreate. Before any entry it is STATUS_FORCE_KILLED (process started by the
 * system, e.g. restored after being killed).
 */
public class NSAppStatusTracker {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_EXTERNAL = 2;

    /**
     * volatile makes the double-checked locking work. Without it, another thread could see a
     * half-built instance.
     */
    private static volatile NSAppStatusTracker sInstance;

    /**
     * volatile so a status set on one thread is seen on every other thread.
     */
    private volatile int mAppStatus = STATUS_FORCE_KILLED;

    private NSAppStatusTracker() {
    }

    public static NSAppStatusTracker getInstance() {
        if (sInstance == null) {
            synchronized (NSAppStatusTracker.class) {
                if (sInstance == null) {
                    sInstance = new NSAppStatusTracker();
                }
            }
        }
        return sInstance;
    }

    public void setAppStatus(int status) {
        this.mAppStatus = status;
    }
}
