package com.obvivex.sdk.push.tcp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvivex.appnest.base.log.NSLog;

/**
 * Control handler of the push SDK's TCP connection to the push server; the main page sends it
 * MSG_STOP (2) when it goes away.
 *
 * The push SDK (com.obvivex.sdk.push.NSPushApplication, which the main page starts by reflection)
 * is absent from this build, so no TCP connection is ever opened. The handler only logs that the
 * connection has been told to stop; it sends nothing to the push server.
 */
public class NSTcpEventHandler extends Handler {

    /** Stop the push connection. */
    public static final int MSG_STOP = 2;

    private static NSTcpEventHandler sInstance;

    /**
     * Synchronized so two threads asking at once don't create two handlers.
     */
    public static synchronized NSTcpEventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new NSTcpEventHandler();
        }
        return sInstance;
    }

    private NSTcpEventHandler() {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == MSG_STOP) {
            NSLog.i("NSTcpEventHandler: push connection stopped");
        }
    }
}
