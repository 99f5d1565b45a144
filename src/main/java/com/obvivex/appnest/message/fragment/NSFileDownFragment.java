/*
 * Shows the name, icon and size of one file or image message, and one button whose label depends
 * on whether a readable local copy exists. onCreateView replaces the bundled message with its
 * stored database row when one is found, so localFile checks the stored local path. A tap either
 * opens that file or calls download, which reuses or adds a task keyed by message id and swaps the
 * button for a progress bar. The shared listener calls showState again on error or finish; on
 * finish it also records the path on the message and opens the file.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.imsdk.net.download.NSDownloadListener;
import com.obvivex.appnest.imsdk.net.download.NSDownloadTask;
import com.obvivex.appnest.imsdk.net.download.NSOkDownload;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.content.NSContentParser;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.content.NSImageContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.bean.msg.NSFileDownLoad;
import com.obvivex.appnest.net.okgo.model.Progress;

import java.io.File;

/**
 * The file of an IM file or image message (route /message/appnest/filedown/fragment, bundle
 * NSFileDownLoad): its name and size; "Download" fetches it from the IM server through
 * NSDownloadTask with progress and opens it when done, "Open" opens a file already here.
 */
public class NSFileDownFragment extends NSBaseBackFragment {

    private NSIMCommNormalMessage message;
    private TextView button;
    private ProgressBar progressBar;
    private NSDownloadTask task;

    /**
     * One listener instance for every download from this page, so onDestroyView can unregister
     * exactly what download registered.
     */
    private final NSDownloadListener listener = new NSDownloadListener(this) {
        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Scaled by 100 and truncated, e.g. a fraction of 0.375 gives 37.
            progressBar.setProgress((int) (progress.fraction * 100));
        }

        @Override
        public void onError(Progress progress) {
            NSToast.show(R.string.ns_im_message_file_download_fail);
            // Restores the button; with no local file it reads Download again, so the user can
            // retry.
            showState();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Only the in-memory message gets the path here; showState and later taps read it
            // through localFile.
            message.setLocalpath(file.getAbsolutePath());
            showState();
            NSFileOpener.openFile(NSFileDownFragment.this, file);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_file_down_fragment, container, false);
        // mNSBaseBundleInfo must be an NSFileDownLoad or this cast throws.
        message = ((NSFileDownLoad) mNSBaseBundleInfo).getMessage();
        // The stored row, when the database has one for this id, is used instead of the bundled
        // message.
        NSIMCommNormalMessage stored = NSIMessageSqlManager.getInstance().getMessageInfoById(message.getMsgid());
        if (stored != null) {
            message = stored;
        }
        String name;
        long size;
        // Images and documents keep name and size in different content types; anything not an
        // image is parsed as a document.
        if (NSContentParser.getMimeType(message) == NSContentParser.MIME_IMAGE) {
            NSImageContent image = NSContentParser.getImage(message);
            name = image.filename;
            size = image.filesize;
        } else {
            NSDocumentContent document = NSContentParser.getDocumentContent(message);
            name = document.filename;
            size = document.filesize;
        }
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        titleBar.title.setText(name);
        ((ImageView) view.findViewById(R.id.ns_im_file_down_icon)).setImageResource(NSFileUtils.getFileResourceByName(name));
        ((TextView) view.findViewById(R.id.ns_im_file_down_name)).setText(name);
        ((TextView) view.findViewById(R.id.ns_im_file_down_size)).setText(NSIMUtil.FormetFileSize(size));
        progressBar = view.findViewById(R.id.ns_im_file_down_progress);
        button = view.findViewById(R.id.ns_im_file_down_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = localFile();
                if (file != null) {
                    NSFileOpener.openFile(NSFileDownFragment.this, file);
                } else {
                    download();
                }
            }
        });
        // Sets the first button label from whether the file is already on disk.
        showState();
        return attachToSwipeBack(view);
    }

    /** The file on this device, null when it still has to be downloaded. */
    private File localFile() {
        String path = message.getLocalpath();
        // A path that is set but no longer names a regular file counts as absent, so a deleted
        // copy is downloaded again.
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? new File(path) : null;
    }

    /**
     * Used on open and after each download ends; the bar is always hidden and the button always
     * shown.
     */
    private void showState() {
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setText(localFile() != null ? R.string.ns_im_file_down_open : R.string.ns_im_file_down_download);
    }

    private void download() {
        // The key is the message id, so a second Download tap, or reopening the page, finds the
        // same task in NSOkDownload instead of adding another.
        String tag = String.valueOf(message.getMsgid());
        task = NSOkDownload.getInstance().getTask(tag);
        if (task == null) {
            task = new NSDownloadTask(tag, message);
            NSOkDownload.getInstance().addTask(tag, task);
        }
        button.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Registering before start means early callbacks are not missed.
        task.register(listener);
        task.start();
    }

    @Override
    public void onDestroyView() {
        // task stays null when Download was never pressed.
        if (task != null) {
            task.unRegister(listener);
        }
        super.onDestroyView();
    }
}
