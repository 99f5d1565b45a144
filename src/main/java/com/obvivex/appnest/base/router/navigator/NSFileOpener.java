/*
 * Opens a local file for viewing, and first unpacks it when NSFileCryptoManager reports it as a
 * pack file. The static openFile overloads resolve a support FragmentManager and hand ordinary
 * files straight to realOpenFile. For a pack file they add an instance of this class as a
 * view-less fragment. That fragment unpacks into a cache folder, polls a ProgressMonitor on the
 * main thread under a cancelable dialog, and then opens the output. Opening prefers the TBS
 * service and otherwise falls back to a third-party viewer. The dialog and monitor are kept in
 * fields so that onDestroy can dismiss the dialog and cancel the unpacking.
 */
package com.obvivex.appnest.base.router.navigator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.obvivex.appnest.base.crypto.NSFileCryptoManager;
import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSNativeUtil;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.sdk.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.progress.ProgressMonitor;

public class NSFileOpener extends NSBaseFragment {

    /**
     * Log tag for the polling ticks in openPackFile.
     */
    private static final String tag = NSFileOpener.class.getSimpleName();

    /**
     * Argument key under which openFile stores the absolute path of the pack file for onCreate to
     * read.
     */
    private static final String KEY_PATH = "KEY_FILE_PATH";
    /**
     * Name of the subfolder of the app cache dir that receives unpacked output; it is emptied each
     * time an opener fragment is created.
     */
    private static final String PACK_PREVIEW_PATH = "pack_preview";

    private String filePath;
    private File packPreviewDir;
    /**
     * Kept so onDestroy can dismiss the dialog if the fragment goes away while unpacking is still
     * running.
     */
    private ProgressDialog packProgressDialog;
    /**
     * Kept so onDestroy can set the cancel flag on an unpack that is still running.
     */
    private ProgressMonitor packProgressMonitor;

    /**
     * Uses the fragment's child FragmentManager, so the opener lives inside that fragment; does
     * nothing if the fragment, its context or the manager is null.
     */
    public static final void openFile(Fragment self, File file) {
        if (self != null && self.getContext() != null && self.getChildFragmentManager() != null) {
            openFile(self.getContext(), self.getChildFragmentManager(), file);
        }
    }

    /**
     * Only a FragmentActivity offers the support FragmentManager the opener fragment needs; a
     * plain Activity gets a toast and nothing is opened.
     */
    public static final void openFile(Activity activity, File file) {
        if (activity == null) return;

        if (activity instanceof FragmentActivity) {
            openFile(activity, ((FragmentActivity) activity).getSupportFragmentManager(), file);
        } else {
            NSToast.show("Not support \"android.app.Activity\"");
        }
    }

    private static final void openFile(Context context, FragmentManager fragmentManager, File file) {
        // A null manager or file returns silently, while a missing path or a directory shows the
        // "not exist" toast below.
        if (fragmentManager == null || file == null) return;

        if (!file.exists() || !file.isFile()) {
            NSToast.show(R.string.ns_sdk_open_file_not_exist);
            return;
        }

        if (!NSFileCryptoManager.isPackFile(file)) {
            // Ordinary files skip the fragment entirely, and isDecrypted is false, so the
            // third-party viewer fallback stays available.
            realOpenFile(context, file, false);
        } else {
            // At most one opener per manager: an earlier one with the same tag is removed in the
            // same transaction, and its onDestroy cancels its unpack before the new one starts.
            Fragment oldOpener = fragmentManager.findFragmentByTag(NSFileOpener.class.getName());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (oldOpener != null) {
                ft.remove(oldOpener);
            }

            Bundle arguments = new Bundle();
            arguments.putString(KEY_PATH, file.getAbsolutePath());
            Fragment newOpener = new NSFileOpener();
            newOpener.setArguments(arguments);
            ft.add(newOpener, NSFileOpener.class.getName());
            // State loss is allowed so the transaction can still be committed after the host has
            // saved its state.
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on the arguments bundle that openFile sets; the path is only read here and used
        // in onActivityCreated.
        filePath = getArguments().getString(KEY_PATH);
        packPreviewDir = new File(getContext().getCacheDir(), PACK_PREVIEW_PATH);
        // If a plain file already holds the folder name it is deleted, so mkdirs can create the
        // directory.
        if (packPreviewDir.isFile()) packPreviewDir.delete();
        if (!packPreviewDir.exists()) packPreviewDir.mkdirs();
        // Emptied before every unpack, so output from an earlier open does not mix with this one.
        NSFileUtils.cleanFolder(packPreviewDir.getAbsolutePath());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // 从保存状态重建时不处理
            return;
        }

        // Checked again because the file may have gone between openFile and this callback; in that
        // case the fragment only shows a toast.
        File file = new File(filePath);
        if (file.exists()) {
            openPackFile(file);
        } else {
            NSToast.show(R.string.ns_sdk_open_file_not_exist);
        }
    }

    private void openPackFile(File file) {
        final ProgressMonitor progressMonitor = NSFileCryptoManager.unpack(file.getAbsolutePath(), packPreviewDir.getAbsolutePath(), null, true);
        // A null monitor means the unpack never started, so the user is told and the fragment
        // removes itself at once.
        if (progressMonitor == null) {
            NSToast.show(R.string.ns_sdk_handle_encrypt_file_failed);
            close();
            return;
        }

        // 解包解密过程中显示进度框
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        // Stored before show() so that onDestroy, which may run at any point from here on, can
        // clean both up.
        packProgressDialog = progressDialog;
        packProgressMonitor = progressMonitor;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.ns_sdk_opening_encrypt_file));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        // A null format hides the "current/max" text; max 100 matches getPercentDone.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, for example with back, flags the unpack to stop and
                // removes the fragment.
                progressMonitor.setCancelAllTasks(true);
                close();
            }
        });
        progressDialog.show();

        // The first tick comes after 800 ms and then one every 100 ms (800, 900, 1000 ...) until
        // READY; observeOn keeps the dialog updates on the UI thread.
        Observable.interval(800, 100, TimeUnit.MILLISECONDS)
                .compose(bindToDestroy())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NSObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        Log.i(tag, "interval " + String.valueOf(aLong));
                        progressDialog.setProgress(progressMonitor.getPercentDone());

                        // In zip4j, READY means the monitor is no longer busy, whether the work
                        // succeeded, failed or was cancelled, so only the Result tells them apart.
                        if (progressMonitor.getState() == ProgressMonitor.State.READY) {
                            // Disposing before opening stops later ticks from seeing READY again
                            // and opening the file a second time.
                            dispose();
                            progressDialog.dismiss();
                            if (progressMonitor.getResult() == ProgressMonitor.Result.SUCCESS) {
                                // The monitor's file name is the unpacked output; a private file
                                // type is passed as isDecrypted, which rules out the third-party
                                // fallback.
                                realOpenFile(mActivity, new File(progressMonitor.getFileName()), NSFileCryptoManager.isPrivateFileType(progressMonitor.getFileName()));
                            } else {
                                NSToast.show(R.string.ns_sdk_handle_encrypt_file_failed);
                            }
                            // Runs on both outcomes, so a finished fragment never stays attached.
                            NSFileOpener.this.close();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window does not outlive the fragment.
        if (packProgressDialog != null && packProgressDialog.isShowing()) packProgressDialog.dismiss();
        if (packProgressMonitor != null) packProgressMonitor.setCancelAllTasks(true);
        super.onDestroy();
    }

    private void close() {
        // getFragmentManager is null once the fragment is detached, and then nothing is done.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null)
            fragmentManager.beginTransaction().remove(NSFileOpener.this).commitAllowingStateLoss();
    }

    /**
     * TBS is used only when its module was found, X5 is enabled and it accepts this file;
     * otherwise plain files go to another app and decrypted ones get a "not supported" toast.
     */
    private static void realOpenFile(Context context, File file, boolean isDecrypted) {
        if (NSServiceProviders.getTBSService().isServiceFound() && NSServiceProviders.getTBSService().isX5Enabled() && NSServiceProviders.getTBSService().canFileOpen(context, file)) {
            NSServiceProviders.getTBSService().openFile(context, file, isDecrypted);
        } else {
            if (!isDecrypted) {
                openFileByThirdApp(context, file);
            } else {
                NSToast.show(R.string.ns_sdk_open_file_not_support);
            }
        }
    }

    /**
     * 使用第三方应用打开文件
     */

    private static void openFileByThirdApp(Context context, File file) {
        String mimeType = NSNativeUtil.getMIMEType(file);
        Intent target = new Intent();
        // NEW_TASK is required because the context passed in may not be an Activity.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".appnest.sdk.fileprovider", file);
            target.setDataAndType(contentUri, mimeType);
        } else {
            target.setDataAndType(Uri.fromFile(file), mimeType);
        }

        // If no app can handle the type, the resulting exception is only printed and the user sees
        // no message.
        try {
            context.startActivity(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
