/*
 * Gathers log, media or crash files from the public log folder, zips them and uploads the archive
 * with a signed URL. The constructor chooses which files to collect according to the UploadType.
 * startZipLast2Logs zips up to four of the collected files asynchronously, and onZipFinished then
 * calls sendLog, which signs the URL using at most the first 100 bytes of the archive and starts
 * the upload task. When the upload finishes, the result goes to the caller's ResultCallback, the
 * newest crash file is moved to a backup name and the archive is deleted. The zip and upload steps
 * run on tasks that report back through callbacks, and the uploading flag is static, so it is
 * shared by all instances.
 */
package com.valvirex.sdk.utils;

import android.content.Context;
import android.http.HttpConnector;
import android.log.LogSettings;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日志上传的工具类
 *
 */

public class UploadLogUtil  {

    /**
     * Static paths are fixed when the class loads, from the LogSettings folder and zip names.
     */
    public static final File logDir = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
    private static String zipName = LogSettings.getZipName();
    private static String crashPrefix = "crash_";
    /**
     * The backup name holds "crash" but not "crash_", so a crash file moved here is not picked up
     * again by collectCrashFiles.
     */
    private static final String crashBackupPath = logDir + "/crashbackup.log";

    private String logFileName = LogSettings.getFileName();
    private String mediaPrefix = "media";

    private File zipFile;
    private List<File> logFiles = new ArrayList<>();
    private ZipCompressTask zipTask;
    private FileUploadTask uploadTask;
    private Boolean hasCrashFile = false;
    private File latestCrashFile = null;
    private Context context;

    /**
     * Static, so it is shared by every instance; the upload-finished callback sets it back to
     * false.
     */
    private static boolean uploading = false;

    private String serverUrl;

    private ResultCallback resultCallback;
    public enum UploadType {
        UploadTypeLog,//直接上传日志
        UploadTypeDump,//上传堆栈信息
        UploadTypeCrashWithLog,//上传崩溃信息带最近日志
    }

    public interface ResultCallback {
        void onResult(String reason);
    }

    public UploadLogUtil(Context context, ResultCallback cb, String serverUrl, UploadType type) {
        this.context = context;
        this.resultCallback = cb;
        this.serverUrl = serverUrl;
        Log.i("UploadLogUtil", "UploadLogUtil: mServerUrl:" + serverUrl);
        // Any exception during collection is logged and swallowed, and logFiles keeps whatever was
        // added before the failure.
        try {
            if (type == UploadType.UploadTypeLog) {
                collectLogFiles();
            } else if (type == UploadType.UploadTypeDump) {
                collectDumpFiles();
            } else {
                collectCrashFiles();
            }
        } catch (Exception e) {
            Log.e("UploadLogUtil", "Can not read crash file, exception is:", e);
        }
    }

    public void startZipLast2Logs(final String comments, final Boolean upload) {
        Log.i("UploadLogUtil", "startZipLast2Logs: comments:" + comments);
        // A previous archive is deleted first so that the new zip does not reuse stale contents.
        zipFile = new File(logDir, zipName);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        zipTask = new ZipCompressTask(context, result -> onZipFinished(comments, upload, result), zipFile);
        // With no collected files, only a toast is shown, so no zip, upload or ResultCallback
        // follows.
        if (logFiles.size() == 0) {
            if (context != null) {
                Toast.makeText(context, "Logs not found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            List<File> logToZipFiles = new ArrayList<>();
            // Takes the first four entries in collection order; for crash uploads these are the
            // two newest crash files followed by the current log and its ".1" rotation.
            for (int i = 0; i < 4 && i < logFiles.size(); ++i) {
                logToZipFiles.add(logFiles.get(i));
            }

            zipTask.execute(logToZipFiles.toArray(new File[0]));
        }
    }

    private void onZipFinished(final String comments, final Boolean upload, final String result) {
        // "succeed" is matched without regard to case to choose the success toast; any other
        // non-null result shows "Zip " plus the result.
        if (context != null && result != null) {
            if ("succeed".equalsIgnoreCase(result)) {
                Toast fullFilledToast = Toast.makeText(context,"\u538b\u7f29\u6210\u529f " + result, Toast.LENGTH_SHORT);
                fullFilledToast.setGravity(Gravity.CENTER, 0, 0);
                fullFilledToast.show();
            } else {
                Toast fullFilledToast = Toast.makeText(context,"Zip " +  result, Toast.LENGTH_SHORT);
                fullFilledToast.setGravity(Gravity.CENTER, 0, 0);
                fullFilledToast.show();
            }
        }

        // sendLog is called whatever the zip result, but it returns early if no archive file
        // exists.
        sendLog(comments, true, upload);
    }

    public void sendLog(final String comments, final Boolean withZipFile, final Boolean upload) {
        // The comments are appended as "&comments=...", so serverUrl is expected to already
        // contain a query string.
        String uploadLogUrl = serverUrl;
        try {
            uploadLogUrl += "&comments=" + URLEncoder.encode(comments, "UTF-8");
            Log.d("TAG", "sendFeedbackLog startSendCommands22===" + uploadLogUrl);
        } catch (UnsupportedEncodingException e) {
        }
        byte[] dataSign = null;
        // With withZipFile false, dataSign stays null and the upload uses whatever file the
        // zipFile field already holds.
        if (withZipFile) {
            zipFile = new File(logDir, zipName);
            if (!zipFile.exists()) {
                return;
            }

            try {
                FileInputStream in = new FileInputStream(zipFile);
                // 最多读取前100字节用于签名
                int buffSize;
                // A 60-byte archive gives a 60-byte signing buffer, and a 5000-byte one gives the
                // first 100 bytes, the same cap that ApiSigner applies to request bodies.
                if (in.available() < 100) {
                    buffSize = in.available();
                } else {
                    buffSize = 100;
                }
                dataSign = new byte[buffSize];
                in.read(dataSign);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (upload) {
            // Nothing is uploaded when upload is false; the archive is then left in place and the
            // callback is not called.
            String uploadInfo = HttpConnector.signUri(uploadLogUrl, dataSign);
            uploadTask = new FileUploadTask(context, uploadInfo, true, new FinishedCallback() {
                @Override
                public void onFinished(String reason) {
                    if (resultCallback != null) {
                        resultCallback.onResult(reason);
                    }

                    // Any existing backup is removed first so that the rename of the newest crash
                    // file below has a free target.
                    File crashBackup = new File(crashBackupPath);
                    if (crashBackup.exists()) {
                        crashBackup.delete();
                    }

                    // Set only for crash uploads; moving the file means the same crash is not
                    // reported again on the next run.
                    if (latestCrashFile != null && latestCrashFile.exists()) {
                        latestCrashFile.renameTo(crashBackup);
                    }

                    if (context != null && reason != null && withZipFile) {
                        Toast fullFilledToast = Toast.makeText(context,"上传%s " +  reason, 3000);
                        fullFilledToast.setGravity(Gravity.CENTER, 0, 0);
                        fullFilledToast.show();
                    }

                    // The archive is deleted after every finished upload, whether it succeeded or
                    // failed.
                    if (zipFile != null) {
                        zipFile.delete();
                    }
                    uploading = false;
                }
            });
            uploadTask.execute(zipFile);
        }
    }

    private void collectLogFiles() {
        // Checks the base log name and its rotations ".1" to ".7" in order, so the newest files
        // come first and at most eight are collected.
        for (int i = 0; i < 8; ++i) {
            File logFile = new File(logDir + "/" + logFileName + (i == 0 ? "" : "." + String.valueOf(i)));

            if (logFile.exists()) {
                logFiles.add(logFile);
            }
        }
    }

    private void collectDumpFiles() {
        if (logDir.exists() && logDir.isDirectory()) {
            // Collects every file whose name starts with "media", in the order the directory
            // listing returns them.
            for (File logFile : logDir.listFiles()) {
                if (logFile.getName().startsWith(mediaPrefix)) {
                    logFiles.add(logFile);
                }
            }
        }
    }

    private void collectCrashFiles() {
        if (logDir.exists() && logDir.isDirectory()) {
            List<File> crashFiles = new ArrayList<>();
            // A null listing, for example from an unreadable folder, leaves no files collected.
            if (logDir.listFiles() == null) {
                return;
            }

            for (File logFile : logDir.listFiles()) {
                if (logFile.getName().contains(crashPrefix)) {
                    crashFiles.add(logFile);
                }
            }

            if (!crashFiles.isEmpty()) {
                // sort desc by modified time
                Collections.sort(crashFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByModifiedTime((File) o1, (File) o2);
                    }

                    public int compareByModifiedTime(File f1, File f2) {
                        // Returns 1 when f2 is newer, which sorts the list newest first;
                        // modification times 10, 30 and 20 give the order 30, 20, 10.
                        return f2.lastModified() > f1.lastModified() ? 1 : (f2.lastModified() < f1.lastModified() ? -1 : 0);
                    }
                });

                // The newest crash file is remembered so that the upload-finished callback can
                // move it to the backup path.
                latestCrashFile = crashFiles.get(0);

                // At most the two newest crash files are added, and only those that are still
                // regular files.
                int gcount = crashFiles.size() >= 2 ? 2 : crashFiles.size();
                for (int i = 0; i < gcount; ++i) {
                    File crashFile = crashFiles.get(i);
                    if (crashFile.isFile() && crashFile.exists()) {
                        logFiles.add(crashFile);
                        hasCrashFile = true;
                    }
                }
            }
        }

        // The current log and its ".1" rotation are added only when a crash file was added, so a
        // crash upload carries the logs from around the crash.
        if (hasCrashFile) {
            for (int i = 0; i < 2; ++i) {
                File logFile = new File(logDir + "/" + logFileName + (i == 0 ? "" : "." + String.valueOf(i)));

                if (logFile.exists()) {
                    logFiles.add(logFile);
                }
            }
        }
    }
}
