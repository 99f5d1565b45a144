/*
 * Static helpers that send IM SDK log lines to NSLog under the "IM" tag. The two-tag debug form
 * passes "IM" as NSLog's tag, while the info and error forms fold it into the message text.
 */
package com.obvivex.appnest.imsdk.net.log;

import com.obvivex.appnest.base.log.NSLog;

/**
 * Log of the IM SDK, written through the app's NSLog under the tag "IM".
 */
public class NSIMLog {
    private static final String TAG = "IM";

    public static void d(String msg) {
        // String.valueOf turns a null msg into the text "null".
        NSLog.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        NSLog.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        NSLog.i(TAG + " " + tag + ": " + msg);
    }

    public static void e(String msg) {
        NSLog.e(TAG + ": " + msg);
    }

    public static void e(String tag, String msg) {
        NSLog.e(TAG + " " + tag + ": " + msg);
    }

    public static void e(String tag, Throwable e) {
        NSLog.e(TAG + " " + tag + ": " + e);
    }
}
