/*
 * Appends time-stamped, level-tagged lines to daily text files in logDir, one file family per
 * prefix: "sdk" for general entries and "error" for exceptions. logDir starts in a fixed folder
 * under external storage until IESSDK.init replaces it. Each write is filtered by the level set
 * through setLogLevel; when the day's file passes 1 MB it is copied to an -old file and restarted,
 * and past 2 MB it is discarded. deleteExpiredLogs reads the eight characters after each file
 * name's first hyphen as a date and removes files three or more days old or dated in the future.
 */
package com.dravaria;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 记录iaccess的异常日志
public class Logger {

    public static final String SDK = "sdk";

    /**
     * Entries whose level number is above this are dropped; it stays at INFO (3) until IESSDK.init
     * calls setLogLevel.
     */
    private static int logLevel = IESSDK.LOG_LEVEL_INFO;

    /**
     * Package-private so IESSDK.init can redirect it; writes made before that land in the
     * directory chosen by the static block below.
     */
    static String logDir;

    static {
        // Runs once, when Logger is first used, which can be before init; the mkdirs result is
        // ignored.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!sdcardPath.endsWith(File.separator)) {
            sdcardPath += File.separator;
        }
        logDir = sdcardPath + "iNode" + File.separator + "log";
        new File(logDir).mkdirs();
    }

    static void setLogLevel(int level) {
        logLevel = level;
    }

    private static Date parseLogFileDate(String fileName) {
        SimpleDateFormat ds = new SimpleDateFormat("");

        // Names shorter than 12 characters or not ending in .txt are never treated as logs, so
        // other files in the directory survive deleteExpiredLogs.
        if (fileName == null || fileName.length() < 12) {
            return null;
        }

        if (fileName.endsWith(".txt") == false) {
            return null;
        }

        // At least 10 characters must follow the first hyphen. For example, "sdk-12345678.txt" has
        // its hyphen at index 3, 3+11=14 does not exceed its length of 16, and the substring below
        // takes "12345678".
        if (fileName.indexOf("-") == -1 || fileName.indexOf("-") + 11 > fileName.length()) {
            return null;
        }

        String dateString = fileName.substring(fileName.indexOf("-") + 1, fileName.indexOf("-") + 9);
        if (dateString == null || dateString.length() != 8) {
            return null;
        }

        try {
            Date parseDate = ds.parse(dateString);
            return parseDate;
        } catch (ParseException e) {
            return null;
        }

    }

    // 日志的保留天数固定为3天
    static void deleteExpiredLogs(int days) {
        File dir = new File(logDir);
        Date currentDate = new Date();

        File files[] = dir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            Date parseDate = parseLogFileDate(files[i].getName());
            if (parseDate != null) {
                // Whole days come from integer division of the millisecond gap. For example, a
                // 71-hour gap gives 2 and the file is kept, while 72 hours gives 3 and it is
                // deleted. A negative gap means the file is dated after now, and it is deleted
                // too.
                long interval = (currentDate.getTime() - parseDate.getTime()) / (1000 * 60 * 60 * 24);

                if (0 > interval || interval >= 3) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * synchronized so that threads do not interleave rollover and append on the same file.
     */
    private synchronized static void writeLogEntry(String prefix, int level, String logContent) {
        String dir = logDir;

        // At INFO (3), a level-4 call returns here without touching the disk.
        if (logLevel < level) {
            return;
        }

        File dirExistFile = new File(dir);
        if (!dirExistFile.exists()) {
            if (!dirExistFile.mkdir()) {
                System.out.println("Create directory " + dir + " failed!");
            }
        }

        // 输出日志模式
        SimpleDateFormat fm = new SimpleDateFormat("");

        String logLevel = "";
        String threadID = Long.toString(Thread.currentThread().getId());
        String timeStr = fm.format(new Date());

        logLevel = timeStr + " [" + threadID + "] ";

        switch (level) {
            case 0:
                logLevel += "[Fatal]";
                break;
            case 1:
                logLevel += "[Error]";
                break;
            case 2:
                logLevel += "[Warn]";
                break;
            case 3:
                logLevel += "[Info]";
                break;
            case 4:
                logLevel += "[Debug]";
                break;
            case 5:
                logLevel += "[Detail]";
            default:
                break;
        }

        // 日志字符串
        String toBeSave = logLevel + ":  " + logContent + "\n";

        SimpleDateFormat ss = new SimpleDateFormat("");
        String curDate = ss.format(new Date());

        // The name is prefix, hyphen, the formatted current date and .txt, which is the shape that
        // parseLogFileDate reads back.
        String logName = logDir + File.separator + prefix + "-" + curDate + ".txt";
        File file = new File(logName);

        if (file.exists()) {
            long fileSizes = file.length();

            // Over 2 MB the file is deleted and a new one started. Between 1 and 2 MB, its
            // contents first replace any -old file for that day, then the original is deleted.
            if (fileSizes > 2 * 1024 * 1024) {
                file.delete();

            } else if (fileSizes > 1024 * 1024) {
                String oldFileName = logDir + File.separator + prefix + "-" + curDate + "-old.txt";
                File oldFile = new File(oldFileName);
                if (oldFile.exists()) {
                    oldFile.delete();
                }

                if (oldFile.exists()) {
                    oldFile.delete();
                }

                RandomAccessFile toRead = null;
                RandomAccessFile newOld = null;
                try {
                    if (oldFile.createNewFile()) {
                        // The buffer is sized from the file length, which fits in an int because
                        // this branch sees at most 2 MB; only the bytes actually read are written.
                        byte[] buffer = new byte[(int) file.length()];
                        toRead = new RandomAccessFile(file, "");
                        int read = toRead.read(buffer);
                        newOld = new RandomAccessFile(oldFile, "");
                        newOld.write(buffer, 0, read);
                        toRead.close();
                        newOld.close();
                    }
                } catch (FileNotFoundException e1) {
                } catch (IOException e) {
                } finally {
                    try {
                        if (toRead != null) {
                            toRead.close();
                        }
                        if (newOld != null) {
                            newOld.close();
                        }
                    } catch (IOException e) {
                    }
                }

                // Runs whether or not the copy succeeded, so the code below always starts a new
                // file.
                file.delete();
            }
        }

        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    System.out.println("create file " + logName + " failed!");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // 追加到文件之后
        RandomAccessFile saveFile = null;
        try {
            saveFile = new RandomAccessFile(file, "");
            // Seeking to the current length turns the write into an append; getBytes uses the
            // platform default charset.
            saveFile.seek(file.length());
            saveFile.write(toBeSave.getBytes());
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != saveFile) {
                    saveFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the message at INFO, then the stack trace followed by each cause's trace at level 4,
     * so the traces appear only when DETAIL is selected.
     */
    public static void saveExceptionToFile(Exception exception) {
        writeLogEntry("error", IESSDK.LOG_LEVEL_INFO, exception.getMessage());

        StringBuffer messageBuffer = new StringBuffer();
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        exception.printStackTrace(writer);

        Throwable cause = exception.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        String errMessage = messageBuffer.append(stringWriter.toString()).toString();
        writeLogEntry("error", 4, errMessage);
    }

    /**
     * Level 4, so these entries are written only when init selected DETAIL.
     */
    public static void saveDetailInfo(String errlog) {
        writeLogEntry(SDK, 4, errlog);
    }

    /**
     * Level 3 goes to the "sdk" file and passes the filter at both levels that init allows.
     */
    public static void writeLog(String logInfo) {
        writeLogEntry(SDK, IESSDK.LOG_LEVEL_INFO, logInfo);
    }
}
