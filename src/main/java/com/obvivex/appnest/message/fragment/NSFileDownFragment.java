package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.imsdk.net.impl.NSIMStoreService;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMStoreCallback;
import com.obvivex.appnest.imsdk.store.content.NSDocumentContent;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.bean.msg.NSFileDownLoad;

import java.io.File;

/**
 * File of a chat message (/message/appnest/filedown/fragment; bundle NSFileDownLoad): its name and
 * size; "Download" fetches it from the IM server when there is no local copy, with progress, and
 * opens it.
 */
public class NSFileDownFragment extends NSBaseBackFragment {

    private NSIMCommNormalMessage message;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_fragment_file_detail, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_titlebar);
        titleBar.initTitleBar(this);
        message = ((NSFileDownLoad) mNSBaseBundleInfo).getMessage();
        titleBar.title.setText(message.getFilename());
        ((ImageView) view.findViewById(R.id.file_type_image)).setImageResource(NSUtils.getFileImageByName(message.getFilename()));
        ((TextView) view.findViewById(R.id.file_name_text)).setText(message.getFilename());
        progressText = view.findViewById(R.id.progress_text);
        progressText.setText(NSUtils.getIntegerFileSizeDescription(Long.parseLong(message.getFilelength())));
        view.findViewById(R.id.download_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrDownload();
            }
        });
        return attachToSwipeBack(view);
    }

    private void openOrDownload() {
        if (!TextUtils.isEmpty(message.getLocalpath()) && new File(message.getLocalpath()).exists()) {
            NSFileOpener.openFile(this, new File(message.getLocalpath()));
            return;
        }
        if (NSIMStoreService.instance == null) {
            NSToast.show(R.string.ns_im_message_file_download_fail);
            return;
        }
        final String path = NSUserFileAccessor.IMFILE_PATH + message.getFilename();
        NSDocumentContent content = NSDocumentContent.parseContent(message.getContent());
        NSIMStoreService.instance.downloadMedia(message, path, content.fileid, 0, 0, new NSIMStoreCallback.DownloadCallback() {
            @Override
            public void onFinished(final int code, String msg) {
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            message.setLocalpath(path);
                            NSFileOpener.openFile(NSFileDownFragment.this, new File(path));
                        } else {
                            NSToast.show(R.string.ns_im_message_file_download_fail);
                        }
                    }
                });
            }

            @Override
            public void onProgress(NSIMCommNormalMessage msg, String fileId, final long done, final long total) {
                runOnPage(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.ns_sdk_download_file_progress,
                                NSUtils.getIntegerFileSizeDescription(done) + "/" + NSUtils.getIntegerFileSizeDescription(total)));
                    }
                });
            }
        });
    }

    /** Runs r on the main thread while the page is there (the download reports from its thread). */
    private void runOnPage(Runnable r) {
        if (getHandler() != null) {
            getHandler().post(r);
        }
    }
}
