/*
 * Each call writes one entry to logcat and appends the same entry to a per-day text file; log()
 * first replaces a null tag with TAG and a null message with "null". File writes are serialized by
 * a class-level lock and take their folder from the shared Config, so until an application context
 * exists entries reach logcat only.
 */
package com.obvivex.appnest.base.log;

import android.content.Context;
import android.util.Log;

import com.obvivex.appnest.base.application.NSSDKApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出。写到 android.util.Log，同时追加到日志目录下的当天文件
 * （{@link Config#getDefaultDir()}，意见反馈时整体打包上传）。
 */
public class NSLog {

    public static final String TAG = "Appnest";

    private static final Config sConfig = new Config();

    private NSLog() {
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, TAG, String.valueOf(msg), null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(Object msg) {
        log(Log.INFO, TAG, String.valueOf(msg), null);
    }

    public static void w(Object msg) {
        log(Log.WARN, TAG, String.valueOf(msg), null);
    }

    public static void e(Object msg) {
        // The Throwable's message becomes the text and its stack trace is attached; a Throwable
        // with no message gives the text "null".
        if (msg instanceof Throwable) {
            Throwable t = (Throwable) msg;
            log(Log.ERROR, TAG, String.valueOf(t.getMessage()), t);
        } else {
            log(Log.ERROR, TAG, String.valueOf(msg), null);
        }
    }

    /**
     * 以调用位置（类名.方法名）作为标签输出错误日志。
     */
    public static void eTag(String msg) {
        log(Log.ERROR, callerTag(), msg, null);
    }

    public static void eTag(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] callerTag, [1] eTag, [2] the caller
        if (trace.length > 2) {
            String cls = trace[2].getClassName();
            int dot = cls.lastIndexOf('.');
            // E.g. a caller in class com.a.b.Foo, method bar, gives the tag "Foo.bar"; a class
            // without a package keeps its whole name.
            return (dot >= 0 ? cls.substring(dot + 1) : cls) + "." + trace[2].getMethodName();
        }
        return TAG;
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (tag == null) {
            tag = TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        // The trace follows the message after a newline, in the same logcat entry.
        if (t != null) {
            Log.println(priority, tag, msg + '\n' + Log.getStackTraceString(t));
        } else {
            Log.println(priority, tag, msg);
        }
        writeFile(priority, tag, msg, t);
    }

    /**
     * Indexed by the android.util.Log priority constants: VERBOSE 2 gives 'V', DEBUG 3 gives 'D',
     * and so on up to ASSERT 7 'A'; indexes 0 and 1 have no level.
     */
    private static final String LEVELS = "??VDIWEA";

    /**
     * Synchronized so entries from several threads are appended whole, never interleaved.
     */
    private static synchronized void writeFile(int priority, String tag, String msg, Throwable t) {
        String dir = sConfig.getDefaultDir();
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        // A folder that is missing and cannot be created drops the entry silently.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        // One Date feeds both the file name and the timestamp, so an entry written across midnight
        // stays in the file that matches its timestamp.
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File file = new File(folder, "log_" + day + ".txt");
        FileWriter writer = null;
        try {
            // Append mode, opened and closed for each entry, so the day's file only grows.
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now));
            writer.write(' ');
            // Any priority outside 0 to 7, e.g. 9, prints '?' instead of throwing.
            writer.write(priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?');
            writer.write('/');
            writer.write(tag);
            writer.write(": ");
            writer.write(msg);
            writer.write('\n');
            if (t != null) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                writer.write(sw.toString());
            }
        } catch (IOException ignored) {
            // 写文件失败只丢弃本条，logcat 里仍有
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 日志配置：日志目录。
     */
    public static class Config {
        /**
         * Cached once computed; volatile so other threads see the computed path.
         */
        private volatile String defaultDir;

        /**
         * 日志目录：&lt;外部私有目录&gt;/appnest/log（无外部存储时用内部 files 目录），
         * 应用上下文尚未设置时为 null。
         */
        public String getDefaultDir() {
            // Stays null, and is retried on the next call, until an application context exists;
            // after that the path is fixed.
            if (defaultDir == null) {
                Context context = NSSDKApplication.getApplicationContext();
                if (context == null) {
                    return null;
                }
                File root = context.getExternalFilesDir(null);
                if (root == null) {
                    root = context.getFilesDir();
                }
                defaultDir = new File(new File(root, "appnest"), "log").getAbsolutePath();
            }
            return defaultDir;
        }
    }
}
