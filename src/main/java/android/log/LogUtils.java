/*
 * initializeLogging picks the log folder; until it runs, write drops every line. write appends one
 * timestamped line per call, opening and closing the file each time, and rotates first when the
 * file is over the limit. Both methods lock the class, so a rotation and an append never
 * interleave.
 */
package android.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File logging of the video SDK: once initialised, every {@link L} line is appended to
 * &lt;external public dir&gt;/{@link LogSettings#getFolderName()}/{@link LogSettings#getFileName()}.
 * A full file (over {@link #MAX_FILE_SIZE}) is rotated to name.1, name.2 ... name.{@link #MAX_BACKUPS},
 * the layout UploadLogUtil collects.
 */
public class LogUtils {

    /**
     * 2 MiB, 2097152 bytes. It is checked before each append, so the file can pass it by one line.
     */
    static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    static final int MAX_BACKUPS = 4;

    private static volatile File sLogDir;

    private LogUtils() {
    }

    public static synchronized void initializeLogging(Context context) {
        File dir;
        try {
            dir = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
        } catch (Exception e) {
            dir = null;
        }
        // Falls back to the app's files folder only when a context is given. Otherwise the folder
        // may not exist, and each write then fails silently.
        if ((dir == null || (!dir.exists() && !dir.mkdirs())) && context != null) {
            // public storage not writable: fall back to the app's own files folder
            dir = new File(context.getFilesDir(), LogSettings.getFolderName());
            dir.mkdirs();
        }
        sLogDir = dir;
    }

    static synchronized void write(LogLevel level, String tag, String text) {
        File dir = sLogDir;
        if (dir == null) {
            return;
        }
        File file = new File(dir, LogSettings.getFileName());
        // A missing file has length 0, so the first write never rotates.
        if (file.length() > MAX_FILE_SIZE) {
            rotate(dir);
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            // The level letter is the first letter after the prefix: LogLevel_Warn gives "Warn",
            // which gives 'W', so the line starts " W/tag: ".
            writer.write(" " + level.name().substring("LogLevel_".length()).charAt(0) + "/" + tag + ": ");
            writer.write(text);
            writer.write('\n');
        } catch (IOException ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void rotate(File dir) {
        String name = LogSettings.getFileName();
        // The oldest backup is deleted to free its name for the shift below.
        File oldest = new File(dir, name + "." + MAX_BACKUPS);
        if (oldest.exists()) {
            oldest.delete();
        }
        // The loop counts down, so each rename targets a name that is already free. With 4
        // backups: .3 becomes .4, .2 becomes .3, .1 becomes .2, and the live file becomes .1.
        for (int i = MAX_BACKUPS - 1; i >= 0; i--) {
            File from = new File(dir, i == 0 ? name : name + "." + i);
            if (from.exists()) {
                from.renameTo(new File(dir, name + "." + (i + 1)));
            }
        }
    }
}
