/*
 * Shows one file's name and type icon, and lets the user download it, pause or resume the
 * download, and open the result. initView reads the file id, name and encrypt flag from the base
 * fragment's bundle info. initData then registers a DownloadObserver with the shared
 * NSDownloadManager, and that observer follows the NSDownloadTask the download button obtains,
 * matched by item id. Error, progress and completion callbacks update the same download button,
 * progress text, progress bar and pause/resume icon, and set the downloading and downloaded flags.
 * Encrypted files go through NSFileCryptoManager.pack in a Single before opening, while plain
 * files open straight from the save path.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvivex.appnest.base.crypto.NSFileCryptoManager;
import com.obvivex.appnest.base.db.dao.NSDBDownloadManagerTools;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.info.NSFileDetailBundleInfo;

import java.io.File;
import java.util.concurrent.Callable;

public class NSFileDetailFragment extends NSBaseBackFragment {
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.file_type_image)
    ImageView fileTypeImage;
    @BindView(R2.id.file_name_text)
    TextView fileNameText;
    @BindView(R2.id.download_view)
    TextView downloadView;
    @BindView(R2.id.progress_text)
    TextView progressText;
    @BindView(R2.id.loading_view)
    ProgressBar loadingView;
    @BindView(R2.id.download_or_pause_view)
    ImageView downloadOrPauseView;

    /**
     * Id of the file from the bundle; passed to the download manager and to the pack call, and
     * used to name the cached ".encrypt" file.
     */
    private String fileId;
    private boolean encrypt;
    private String fileName;
    private NSDownloadTask downloadTask;
    /**
     * Decides whether the pause/resume icon pauses or starts; set on the download click and on
     * DOWNLOADING callbacks, cleared on ERROR or a successful pause.
     */
    private boolean downloading;
    private DownloadObserver downloadObserver;
    /**
     * Set once the file has been handed to openFile; onResume reads it to close this page when the
     * user comes back to it.
     */
    private boolean downloaded;
    /**
     * Output directory for packed encrypted files, under the favourites path; the download click
     * looks here for "<fileId>.encrypt" before using the download result.
     */
    private String encryptFavorateFileDir = NSUserFileAccessor.FAVOURITES_PATH + "encrypt/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_fragment_file_detail, container, false);
        // initView must run before initData, because it binds the views and fills fileId, fileName
        // and encrypt, which the observer callbacks read.
        initView(view);
        initData();
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);

        // Without NSFileDetailBundleInfo, fileId and fileName stay null and encrypt stays false,
        // and the download button keeps its layout visibility.
        if (mNSBaseBundleInfo instanceof NSFileDetailBundleInfo) {
            NSFileDetailBundleInfo bundleInfo = (NSFileDetailBundleInfo) mNSBaseBundleInfo;
            fileId = bundleInfo.getFileId();
            fileName = bundleInfo.getFillName();
            encrypt = bundleInfo.isEncrypt();
            if (fileName != null){
                fileTypeImage.setImageResource(NSFileUtils.getFileResourceByName(fileName));
                fileNameText.setText(fileName);
            }
            downloadView.setVisibility(View.VISIBLE);
        }

        nsTitleBar.initTitleBar(this);
        if (fileName != null) {
            // Only the last extension is dropped: "report.final.pdf" gives the title
            // "report.final", and a name with no dot is shown whole.
            int index = fileName.lastIndexOf(".");
            if (index > -1) {
                nsTitleBar.title.setText(fileName.substring(0, index));
            } else {
                nsTitleBar.title.setText(fileName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        // After openFile has launched a viewer, coming back to this page closes it instead of
        // showing the finished download again.
        if (downloaded) {
            closeFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is a shared instance, so without removal it would keep calling back into
        // views that no longer exist.
        if (downloadObserver != null) {
            NSDownloadManager.getInstance().removeObserver(downloadObserver);
        }
        if (downloadTask != null) {
            if (downloadTask.downloadState== NSDownloadTask.NSDownloadState.COMPLETE) {
                downloadTask.pause();
            }
        }
    }


    protected void initData() {
        downloadObserver = new DownloadObserver() {
            @Override
            public void update(NSDownloadTask downloadTask1) {
                // Events that arrive before the download button is pressed are ignored, since no
                // task is stored yet.
                if (downloadTask == null) {
                    return;
                }
                // The manager notifies for every task; only the one whose item id matches the
                // stored task is handled, and its state is read from the stored task.
                if (downloadTask.nsDownloadItemInfo.id
                        .equals(downloadTask1.nsDownloadItemInfo.id)) {
                    if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.ERROR) {
                        NSLog.d(NSFileDetailFragment.class.getSimpleName()
                                + "_initData: fail to download file.");
                        NSToast.show(getString(R.string.ns_im_message_file_download_fail));
                        downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_begin);
                        downloading = false;
                    } else if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
                        progressText.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        downloadOrPauseView.setVisibility(View.VISIBLE);
                        downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_stop);
                        downloading = true;
                        //update progress
                        long downloadedSize = downloadTask.nsDownloadItemInfo.downloadedSize;
                        long totalSize = downloadTask.nsDownloadItemInfo.getTotalSize();
                        refreshDownloadProgressText(downloadedSize, totalSize);
                        int progress = 0;
                        // Example: 512000 of 2048000 bytes gives 512000*100/2048000 = 25;
                        // multiplying in long before dividing keeps small fractions from
                        // truncating to 0, and a zero total leaves progress at 0 instead of
                        // dividing by zero.
                        if (downloadTask.nsDownloadItemInfo
                                .getTotalSize() > 0) {
                            progress = (int) (downloadedSize * 100 / totalSize);
                        }

                        loadingView.setProgress(progress);
                    } else if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                        if (encrypt) {
                            // packAndOpen deletes the downloaded file, so the completed task and
                            // its database record are dropped right after it is started.
                            packAndOpen(downloadTask.nsDownloadItemInfo.getSaveFileFullPath());

                            NSDownloadManager.getInstance().removeCompleteTask(downloadTask);
                            // delete records in db
                            NSDBDownloadManagerTools.getInstance().delete(downloadTask.nsDownloadItemInfo);
                        } else {
                            progressText.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            downloadOrPauseView.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                            // Marking the file as downloaded makes onResume close this page when
                            // the user returns from the viewer.
                            downloaded = true;
                            openFile(downloadTask.nsDownloadItemInfo.getSaveFileFullPath());
                        }
                    }
                }
            }
        };
        NSDownloadManager.getInstance().addObserver(downloadObserver);
    }

    private void packAndOpen(final String fullPath) {
        NSRxFactory.<String>createSingle(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The raw download at fullPath is deleted whether or not pack returned a file; a
                // null result becomes an empty string, which onSuccess treats as failure.
                File decryptFile = NSFileCryptoManager.pack(fullPath, encryptFavorateFileDir, false, null, fileId);
                new File(fullPath).delete();
                if (decryptFile == null) {
                    return "";
                } else {
                    return decryptFile.getAbsolutePath();
                }
            }
        })
                .compose(this.<String>bindToDestroy())
                .subscribe(new NSSingleObserver<String>() {
                    @Override
                    public void onSuccess(String path) {
                        // An empty path means pack failed, so the download button comes back and
                        // the user can try again.
                        if (!TextUtils.isEmpty(path)){
                            progressText.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            downloadOrPauseView.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                            downloaded = true;
                            openFile(path);
                        } else {
                            NSToast.show(R.string.ns_sdk_handle_encrypt_file_failed);
                            downloadView.setVisibility(View.VISIBLE);
                            downloaded = false;
                        }
                    }
                });
    }

    /**
     * Non-positive sizes, or a NumberFormatException while formatting, fall back to "0B", so the
     * text always has the form "<done>/<total>".
     */
    private void refreshDownloadProgressText(long downloadedSize, long totalSize) {
        String formatedDownloadedSize = "0B";
        if (downloadedSize > 0){
            try{
                formatedDownloadedSize = NSFileUtils.formatFileSize(downloadedSize);
            }catch (NumberFormatException e){
            }
        }
        String progressValue;
        if (totalSize > 0){
            try{
                String formatedTotalSize = NSFileUtils.formatFileSize(totalSize);
                progressValue = formatedDownloadedSize
                        + "/" + formatedTotalSize;
            }catch (NumberFormatException e){
                progressValue = formatedDownloadedSize + "/0B";
            }
        }else{
            progressValue = formatedDownloadedSize + "/0B";
        }
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.ns_sdk_download_file_progress, progressValue));
    }

    @OnClick(R2.id.download_view)
    public void onDownloadViewClicked() {
        // The UI switches to the downloading look before the task's state is known, so downloading
        // starts as true even when the task turns out complete or paused.
        downloadView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        downloadOrPauseView.setVisibility(View.VISIBLE);
        downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_stop);
        downloading = true;
        // The state of the returned task picks the branch below: COMPLETE opens the file at once,
        // DOWNLOADING shows the current progress, and PAUSE starts the task again.
        downloadTask = NSDownloadManager.getInstance().downloadFile(fileId, fileName, NSUserFileAccessor.FAVOURITES_PATH);
        if (encrypt) {
            // An already packed copy named "<fileId>.encrypt" in the encrypt directory is opened
            // directly, and the task's state is not checked.
            File encryptFile = new File(encryptFavorateFileDir + fileId + ".encrypt");
            if (encryptFile.exists()) {
                openFile(encryptFile.getAbsolutePath());
                return;
            }
        }
        if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
            progressText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            downloadOrPauseView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
            downloaded = true;
            openFile(downloadTask.nsDownloadItemInfo.getSaveFileFullPath());
        } else if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.DOWNLOADING) {
            progressText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            downloadOrPauseView.setVisibility(View.VISIBLE);
            downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_stop);
            downloading = true;
            //update progress
            long downloadedSize = downloadTask.nsDownloadItemInfo.downloadedSize;
            long totalSize = downloadTask.nsDownloadItemInfo.getTotalSize();
            refreshDownloadProgressText(downloadedSize, totalSize);
            int progress = 0;
            if (downloadTask.nsDownloadItemInfo.getTotalSize() > 0) {
                progress = (int) (downloadedSize * 100 / totalSize);
            }
            loadingView.setProgress(progress);
        } else if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.PAUSE) {
            // The flag is only set on success; if start fails, it keeps the true value set at the
            // top of this method.
            boolean startSuccess = downloadTask.start();
            if (startSuccess) {
                downloading = true;
            }
        }
    }

    private void openFile(String path) {
        // Empty paths and files missing on disk are ignored without any message.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            NSFileOpener.openFile(this, file);
        }
    }

    @OnClick(R2.id.download_or_pause_view)
    public void onDownloadOrPauseViewClicked() {
        // Toggles on the downloading flag; the flag changes only when pause or start reports
        // success, so a failed call leaves both the flag and the icon unchanged.
        if (downloading) {
            boolean stopSuccess = stopDownLoad();
            if (stopSuccess) {
                downloading = false;
            }
        } else {
            boolean restartSuccess = restartDownload();
            if (restartSuccess) {
                downloading = true;
            }
        }
    }


    /**
     * Returns false when no task exists yet or pause fails; the icon switches to "begin" only on
     * success.
     */
    private boolean stopDownLoad() {
        if (downloadTask != null) {
            boolean pause = downloadTask.pause();
            if (pause) {
                downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_begin);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no task or start fails; the icon switches to "stop" only on
     * success.
     */
    private boolean restartDownload() {
        if (downloadTask != null) {
            boolean restartSuccess = downloadTask.start();
            if (restartSuccess) {
                downloadOrPauseView.setImageResource(R.drawable.ns_im_message_filedownload_stop);
                return true;
            }
        }
        return false;
    }

}
