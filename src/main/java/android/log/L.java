package android.log;

import android.content.Context;
import android.util.Log;

/**
 * Logger of the video SDK. Always writes to android.util.Log and to the file log of
 * {@link LogUtils} once that is initialised; after {@link #setLogImpl} each line also goes to
 * the given sink (the SDK's native logger). A failing sink never breaks the caller.
 */
public class L {

    private static final String DEFAULT_TAG = "VideoSDK";

    /**
     * Volatile so that a sink set on one thread is seen by loggers on other threads without
     * locking.
     */
    private static volatile ISdkLog sLogImpl;
    private static volatile Context sContext;

    private L() {
    }

    public static void setLogImpl(Context context, ISdkLog logImpl) {
        // Keeps the application context rather than the given one, so no Activity is held by this
        // static field.
        sContext = context != null ? context.getApplicationContext() : null;
        sLogImpl = logImpl;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void d(String msg) {
        log(LogLevel.LogLevel_Debug, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(LogLevel.LogLevel_Debug, tag, msg, null);
    }

    public static void i(String msg) {
        log(LogLevel.LogLevel_Info, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.LogLevel_Info, tag, msg, null);
    }

    public static void w(String msg) {
        log(LogLevel.LogLevel_Warn, DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.LogLevel_Warn, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(LogLevel.LogLevel_Warn, tag, msg, t);
    }

    public static void e(String msg) {
        log(LogLevel.LogLevel_Error, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.LogLevel_Error, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(LogLevel.LogLevel_Error, tag, msg, t);
    }

    private static void log(LogLevel level, String tag, String msg, Throwable t) {
        // A null tag or message falls back to a default because Log.println rejects null.
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        String text = msg == null ? "null" : msg;
        if (t != null) {
            // The stack trace becomes part of the text, so logcat, the file and the sink all get
            // it.
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level.getValue(), tag, text);
        LogUtils.write(level, tag, text);
        // Read once into a local, so a concurrent setLogImpl cannot change the sink between the
        // null check and the call.
        ISdkLog impl = sLogImpl;
        if (impl != null) {
            // Catching Throwable also covers errors such as UnsatisfiedLinkError from the sink.
            try {
                impl.log(level, "[" + tag + "] " + text);
            } catch (Throwable ignored) {
                // the native logger may be unavailable (library not loaded)
            }
        }
    }
}
