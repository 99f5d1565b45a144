/*
 * Sets up the X5/TBS document core and opens files in TbsViewerActivity. init must run first,
 * because it loads the preferences that initX5 reads. On a first run, a background thread copies
 * the bundled "tbscore" asset tree into the app's data directory, filling in the package name, and
 * records success in a preference; it then pre-initialises the SDK. Later runs call
 * initX5Environment directly. The SDK's view-init callback sets the flag that isX5Enabled returns.
 * canOpenFile checks whether the reader supports a file's extension, and openFileWithTBS passes
 * the file's path and the burn-after-reading flag to the viewer as intent extras.
 */
package com.obvivex.appnest.tbsviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvivex.appnest.base.log.NSLog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.utils.TbsLogClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

public class TBSManager {

    private static final String tag = TBSManager.class.getSimpleName();

    public static final String EXTRA_PREVIEW_FILE_PATH = "previewFilePath";
    public static final String EXTRA_BURN_AFTER_READING = "burnAfterReading";

    /**
     * Files with these base names also have every "{packageName}" in their text replaced; all
     * other files are copied byte for byte.
     */
    private static final List<String> FILES_REPLACE_PACKAGE_NAME_IN_CONTENT =
            Arrays.asList("com.tencent.tbs.ad.plugin_plugins.dat", "core_info");

    private static TBSManager mInstance;

    private SharedPreferences mPref;
    /**
     * Written only by the pre-init callback, so it reads false until the SDK reports that its view
     * init has finished.
     */
    private boolean mIsX5Enabled = false;

    /**
     * Preference file name of the pref which records whether the init files (dat and XML) have been
     * copied.
     */
    private static final String PREF_FILE_NAME = "tbs_init_state";

    /**
     * Preference key KEY_TBS_INIT_STATE's value indicates whether the init files (dat and XML) have
     * been copied to app's data directory.
     */
    private static final String KEY_TBS_INIT_STATE = "tbs_init";

    /** Replace the value of this key with app's package name in file specified by the filePath. */
    private static final String REPLACE_PACKAGE_NAME_KEY = "{packageName}";

    private TBSManager() {}

    /**
     * Creates the single instance lazily; the method is synchronized so that two concurrent first
     * calls cannot each create one.
     */
    public static synchronized TBSManager getInstance() {
        if (null == mInstance) {
            mInstance = new TBSManager();
        }
        return mInstance;
    }

    /**
     * mPref must be set before initX5 runs, because initX5 reads the copy flag from it; a second
     * call runs the whole SDK setup again.
     */
    public void init(final Context context) {
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        initX5(context);
    }

    private void initX5(final Context context) {
        QbSdk.PreInitCallback preInitCallback =
                new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean b) {
                        NSLog.i("init, onViewInitFinished is " + b);
                        // Mirrors the SDK's result, so a failed X5 view init leaves the flag
                        // false.
                        mIsX5Enabled = b;
                    }

                    @Override
                    public void onCoreInitFinished() {}
                };

        // Routes the SDK's log output to logcat under this class's tag.
        QbSdk.setTbsLogClient(
                new TbsLogClient(context) {
                    @Override
                    public void writeLog(final String s) {
                        Log.d(tag, "QbSdk writeLog " + s);
                    }

                    @Override
                    public void showLog(final String s) {
                        Log.d(tag, "QbSdk showLog " + s);
                    }
                });

        QbSdk.setTbsListener(
                new TbsListener() {

                    @Override
                    public void onDownloadFinish(final int i) {
                        Log.d(tag, "QbSdk onDownloadFinish " + i);
                    }

                    @Override
                    public void onInstallFinish(final int i) {
                        Log.d(tag, "QbSdk onInstallFinish " + i);
                    }

                    @Override
                    public void onDownloadProgress(final int i) {
                        Log.d(tag, "QbSdk onDownloadProgress " + i);
                    }
                });

        // Lets the SDK download its core over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        // Only a missing or false flag starts the copy, so a failed copy is tried again on the
        // next init.
        if (!mPref.getBoolean(KEY_TBS_INIT_STATE, false)) {
            // The asset copy does file I/O, so it runs off the calling thread; preInit is called
            // after the copy whether or not it succeeded.
            new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    boolean success =
                                            copyFilesFromAssets(
                                                    context,
                                                    "tbscore",
                                                    context.getFilesDir().getParent());

                                    if (success) {
                                        // If copied success, update the state in the preference.
                                        mPref.edit().putBoolean(KEY_TBS_INIT_STATE, true).commit();
                                    }
                                    NSLog.d("Copy Finished: success = " + success);
                                    QbSdk.preInit(context, preInitCallback);
                                }
                            })
                    .start();
        } else {
            QbSdk.initX5Environment(context, preInitCallback);
        }
    }

    /**
     * Recursively mirrors an asset path. A path that lists children is treated as a directory: it
     * is created on disk and each child is copied in turn. Anything else is copied as a single
     * file. The method returns false as soon as any copy throws, and files already copied stay in
     * place.
     */
    private boolean copyFilesFromAssets(
            Context context, String assetsFilePath, String saveFilePath) {
        try {
            String[] fileNames = context.getAssets().list(assetsFilePath);
            if (fileNames != null && fileNames.length > 0) {
                // directory
                File file = new File(saveFilePath);
                // noinspection ResultOfMethodCallIgnored
                file.mkdirs();
                for (String fileName : fileNames) {
                    if (!copyFilesFromAssets(
                            context,
                            assetsFilePath + "/" + fileName,
                            saveFilePath + "/" + fileName)) {
                        return false;
                    }
                }
            } else {
                final String packageName = context.getApplicationContext().getPackageName();
                // The placeholder is replaced in the destination path, for example
                // "<dir>/{packageName}/x" with package "com.example.app" becomes
                // "<dir>/com.example.app/x".
                saveFilePath = saveFilePath.replace(REPLACE_PACKAGE_NAME_KEY, packageName);
                File file = new File(saveFilePath);

                // Matches on the base name after the path replacement.
                if (FILES_REPLACE_PACKAGE_NAME_IN_CONTENT.contains(file.getName())) {
                    // special files need replace some key in content
                    BufferedReader reader =
                            new BufferedReader(
                                    new InputStreamReader(
                                            context.getAssets().open(assetsFilePath), "UTF-8"));
                    BufferedWriter bufferedWriter =
                            new BufferedWriter(
                                    new OutputStreamWriter(
                                            new FileOutputStream(file), "UTF-8"));

                    String lineTxt;
                    // readLine strips line terminators and each line is rewritten with "\n", so
                    // "\r\n" becomes "\n" and a last line without a newline gains one.
                    while ((lineTxt = reader.readLine()) != null) {
                        lineTxt = lineTxt.replace(REPLACE_PACKAGE_NAME_KEY, packageName);
                        bufferedWriter.write(lineTxt + "\n");
                    }
                    reader.close();

                    bufferedWriter.flush();
                    bufferedWriter.close();
                } else {
                    InputStream is = context.getAssets().open(assetsFilePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    int byteCount;
                    byte[] buffer = new byte[8192];

                    // Writes only byteCount bytes, because the final read may fill only part of
                    // the 8 KB buffer.
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }

                    fos.flush();
                    is.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean isX5Enabled() {
        return mIsX5Enabled;
    }

    /**
     * Returns false for null. The extension is lower-cased, so "Report.PDF" gives "pdf". A name
     * with no dot, or with a dot only at index 0 such as ".doc", passes a null extension to
     * isSupportExt.
     */
    public boolean canOpenFile(Context context, File file) {
        if (null == file) {
            return false;
        }
        String fileExt = null;
        int idx = file.getName().lastIndexOf(".");
        if (idx > 0) {
            fileExt = file.getName().substring(idx + 1).toLowerCase();
        }
        return TbsReaderView.isSupportExt(context, fileExt);
    }

    /**
     * file must be non-null because its absolute path is read. A context that is not an Activity
     * has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public void openFileWithTBS(Context context, File file, boolean isBurnAfterReading) {
        Intent intent = new Intent(context, TbsViewerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TBSManager.EXTRA_PREVIEW_FILE_PATH, file.getAbsolutePath());
        intent.putExtra(TBSManager.EXTRA_BURN_AFTER_READING, isBurnAfterReading);
        context.startActivity(intent);
    }
}
