/*
 * Downloads an update APK by file id, shows its progress in a dialog and hands the finished file
 * to the installer. normalUpdate registers an observer with the shared download manager, deletes
 * earlier copies and starts the download. Unless the download is already complete, it then shows a
 * cancellable progress dialog. The observer filters events to the current task's id: completion
 * installs, while error, pause or stop replace the progress dialog with a retry prompt that calls
 * normalUpdate again. The task, dialogs and observer live in instance fields that each call
 * overwrites, so one helper tracks one update at a time.
 */
package com.obvivex.appnest.base.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.net.okgo.convert.FileConvert;
import com.obvivex.appnest.sdk.R;

import java.io.File;

public class NSAppUpdateHelper {

    private ProgressDialog progressDialog = null;
    /**
     * Set to null on cancel. The observer ignores every event while it is null.
     */
    private NSDownloadTask downloadTask = null;
    public static final String APK_NAME = "appNest.apk";
    /**
     * Replaced on each normalUpdate call. The dismiss and cancel listeners remove whatever
     * observer this field holds when they fire.
     */
    private DownloadObserver downloadObserver = null;

    /**
     * Kept so that a retry prompt still on screen can be dismissed before a new one is shown.
     */
    private AlertDialog failedDialog;

    /**
     * 普通自升级模式，只需要传fileId
     */
    public void normalUpdate(final Context context, final String fileId, final NSAppNormalUpdateCallback nsAppNormalUpdateCallback) {

        //注册更新下载进度监听器
        downloadObserver = new DownloadObserver() {
            @Override
            public void update(NSDownloadTask aDownloadTask) {

                // Events can arrive before the task is assigned further down, or after cancel has
                // cleared it; both cases are ignored.
                if (downloadTask == null) {
                    return;
                }

                //下载的文件id一样则更新进度，否则为其他下载，则不更新下载进度
                if (downloadTask.nsDownloadItemInfo.id.equals(aDownloadTask.nsDownloadItemInfo.id)) {
                    Log.d("state", "state = " + aDownloadTask.downloadState);
                    // Dismissing first fires the dismiss listener, which unregisters this observer
                    // before install runs.
                    if (aDownloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                        progressDialog.dismiss();
                        install(aDownloadTask, context, nsAppNormalUpdateCallback);
                    } else if (aDownloadTask.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
                        // Sizes are divided by 1024 to match the KB number format. For example,
                        // 5,242,880 bytes total shows as 5120 KB.
                        progressDialog.setMax((int) (aDownloadTask.nsDownloadItemInfo.getTotalSize() / 1024));
                        progressDialog.setProgress((int) (aDownloadTask.nsDownloadItemInfo.getDownloadedSize() / 1024));
                    } else if (aDownloadTask.downloadState == NSDownloadTask.NSDownloadState.ERROR ||
                            aDownloadTask.downloadState == NSDownloadTask.NSDownloadState.PAUSE ||
                            aDownloadTask.downloadState == NSDownloadTask.NSDownloadState.STOP) {
                        // Dismissing also unregisters this observer, so a retry starts with a
                        // fresh registration.
                        progressDialog.dismiss();
                        showRetryDialog(context, fileId, nsAppNormalUpdateCallback);
                    }
                }
            }
        };
        // Registered before the download starts, so no early state change is missed.
        NSDownloadManager.getInstance().addObserver(downloadObserver);

        //先删除之前的缓存文件
        deleteDownLoadedFile(context);

        //开始下载文件
        downloadTask = NSDownloadManager.getInstance().downloadAppNestApk(fileId, APK_NAME, NSUserFileAccessor.getSysTmpPath());

        // When the manager reports the task as already complete, install runs at once and no
        // progress dialog is shown.
        if (downloadTask != null) {
            if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                install(downloadTask, context, nsAppNormalUpdateCallback);
                return;
            }
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // %1$d and %2$d receive the progress and max values that the observer sets, both in KB.
        progressDialog.setProgressNumberFormat("%1$d KB / %2$d KB");
        // Back triggers the cancel listener, but touches outside the dialog do not dismiss it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // 设置ProgressDialog关闭时调用
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //取消下载进度监听
                NSDownloadManager.getInstance().removeObserver(downloadObserver);
            }
        });

        //设置可取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消下载进度监听
                NSDownloadManager.getInstance().removeObserver(downloadObserver);
                //停止下载
                if (downloadTask != null) {
                    // The observer is removed before stopping, so a STOP state for this task
                    // cannot open the retry prompt.
                    downloadTask.stop();
                }
                downloadTask = null;

                if (nsAppNormalUpdateCallback != null) {
                    nsAppNormalUpdateCallback.onCancel();
                }
            }
        });
        progressDialog.setMessage(context.getResources().getString(R.string.ns_more_about_dialog_updating));
        progressDialog.show();
    }

    /**
     * app安装升级中
     */
    private void install(NSDownloadTask aDownloadTask, Context context, NSAppNormalUpdateCallback nsAppNormalUpdateCallback) {
        // The stored path is read back by deleteDownLoadedFile before the next download.
        NSAppPreferences.getInstance().saveAppNestAPKPath(aDownloadTask.nsDownloadItemInfo.saveFileFullPath);
        NSNativeUtil.installApk(context, aDownloadTask.nsDownloadItemInfo.saveFileFullPath);

        // onFinish fires once the installer has been launched, not when installation completes.
        if (nsAppNormalUpdateCallback != null) {
            nsAppNormalUpdateCallback.onFinish();
        }
    }

    /**
     * Removes up to three earlier copies: the path saved at the last install, the APK name under
     * the user temp folder, and the APK name in the download folder on external storage.
     */
    private void deleteDownLoadedFile(Context context) {
        //清除之前缓存的文件
        String preApkPath = NSAppPreferences.getInstance().getAppNestAPKPath(APK_NAME);
        if (NSStringUtils.areNotEmpty(preApkPath)) {
            NSFileUtils.deleteFileSafely(new File(preApkPath));
        }

        if (NSStringUtils.areNotEmpty(NSUserFileAccessor.USERTMP)) {
            String path = NSUserFileAccessor.USERTMP + File.separator + APK_NAME;
            NSFileUtils.deleteFileSafely(new File(path));
        }

        //清除之前缓存的文件
        String sdPath = Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER + APK_NAME;
        NSFileUtils.deleteFileSafely(new File(sdPath));
    }

    private void showRetryDialog(final Context context, final String fileId, final NSAppNormalUpdateCallback nsAppNormalUpdateCallback) {
        // Only one retry prompt is kept on screen at a time.
        if (failedDialog != null && failedDialog.isShowing()) {
            failedDialog.dismiss();
        }

        // Not cancelable, so the user must choose. Retry reruns the whole flow, including file
        // deletion and a new observer.
        failedDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.ns_sdk_update_app_failed)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalUpdate(context, fileId, nsAppNormalUpdateCallback);
                    }
                })
                .setNegativeButton(R.string.ns_sdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (nsAppNormalUpdateCallback != null) {
                            nsAppNormalUpdateCallback.onCancel();
                        }
                    }
                }).show();
    }

    /**
     * Receives onFinish after install is launched and onCancel when the user cancels the progress
     * dialog or the retry prompt.
     */
    public interface NSAppNormalUpdateCallback {
        void onFinish();
        void onCancel();
    }
}
