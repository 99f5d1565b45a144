/*
 * Shows a transparent dialog that checks a local file path, a publish type and a folder id taken
 * from its arguments, starts the upload through the NSDocumentPublishManager singleton, and passes
 * the outcome to an OnPublishListener. onCreate copies the arguments into fields.
 * onActivityCreated validates them, starts the upload and then registers this fragment as the
 * manager's observer. The observer callbacks ignore results for other paths; for this path they
 * unregister, notify the listener and dismiss. Cancelling stops the upload task found by the same
 * path and reports it to the listener as an error.
 */
package com.obvivex.appnest.document.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.appnest.base.upload.NSUploadItemInfo;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentPublishManager;
import com.obvivex.appnest.document.R;

import java.io.File;

/**
 * 上传文件到公共空间或个人空间
 */
public class NSDocumentPublishFragment extends DialogFragment implements NSDocumentPublishManager.NSPublishObserver {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * keys.
     */
    private static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_FOLDER_ID = "KEY_FOLDER_ID";
    /**
     * Only these two type values pass the check in onActivityCreated; any other value closes the
     * dialog without uploading.
     */
    public static final int PUBLISH_TO_PUBLIC = 1;  //分享到公共空间
    public static final int PUBLISH_TO_PERSONAL = 2;  //保存到个人空间

    private OnPublishListener onPublishListener;
    private String filePath;
    private String folderId;
    private int publishTo;

    /**
     * The values travel in the arguments bundle rather than through a constructor, so the
     * framework can hand them back when it recreates the fragment.
     */
    public static NSDocumentPublishFragment newInstance(String filePath, int type, String folderId) {
        Bundle args = new Bundle();
        args.putString(KEY_FILE_PATH, filePath);
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_FOLDER_ID, folderId);

        NSDocumentPublishFragment fragment = new NSDocumentPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnPublishListener {
        void onSuccess(String fileId, String fileName);

        void onError();
    }

    /**
     * The listener is a plain field and not part of the arguments, so a recreated fragment has no
     * listener until this is called again.
     */
    public void setOnPublishListener(OnPublishListener onPublishListener) {
        this.onPublishListener = onPublishListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: type 0 and null strings, which the
        // validation in onActivityCreated then rejects.
        if (getArguments() != null) {
            this.filePath = getArguments().getString(KEY_FILE_PATH);
            this.publishTo = getArguments().getInt(KEY_TYPE);
            this.folderId = getArguments().getString(KEY_FOLDER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
        // visible and not the dialog's default frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.ns_document_publish_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // && binds tighter than ||, so this reads as (type is neither 1 nor 2) or empty path or
        // empty folder id. For example, type 2 with folder id "" fails on the folder id alone.
        if (publishTo != PUBLISH_TO_PUBLIC && publishTo != PUBLISH_TO_PERSONAL
                || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(folderId)) {
            NSToast.show("参数不合法");
            dismiss();
            return;
        }

        File file = new File(filePath);
        // A path that exists but names a directory is rejected too.
        if (!file.exists() || !file.isFile()) {
            NSToast.show("文件不存在");
            dismiss();
            return;
        }

        if (publishTo == PUBLISH_TO_PERSONAL) {
            NSDocumentPublishManager.getInstance().uploadToPersonal(filePath, folderId);
        } else if (publishTo == PUBLISH_TO_PUBLIC) {
            NSDocumentPublishManager.getInstance().uploadToPublic(filePath, folderId);
        }
        // Registration comes after the upload starts; from here on onPublish and onError receive
        // this upload's results.
        NSDocumentPublishManager.getInstance().registerObserver(this);
    }

    @Override
    public void onPublish(NSUploadItemInfo nsUploadItemInfo, String fileName) {
        // The manager may report other uploads too; only a matching file path counts as this
        // dialog's result, and the dialog stays open for any other path.
        if (!nsUploadItemInfo.getFilePath().equals(filePath)) {
            return;
        }
        // Unregistering before the listener runs means this dialog reports at most one result.
        NSDocumentPublishManager.getInstance().unregisterObserver(this);
        if (onPublishListener != null && nsUploadItemInfo.getFilePath().equals(filePath)) {
            onPublishListener.onSuccess(nsUploadItemInfo.fileid, fileName);
        }
        // Dismissing runs onDismiss, which unregisters again.
        dismiss();
    }

    @Override
    public void onError(NSUploadItemInfo nsUploadItemInfo) {
        if (!nsUploadItemInfo.getFilePath().equals(filePath)) {
            return;
        }
        NSDocumentPublishManager.getInstance().unregisterObserver(this);
        if (onPublishListener != null && nsUploadItemInfo.getFilePath().equals(filePath)) {
            onPublishListener.onError();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers a view being destroyed without cancel or dismiss, so the manager does not keep
        // calling a torn-down fragment.
        NSDocumentPublishManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        NSDocumentPublishManager.getInstance().unregisterObserver(this);
        // Looks up the running task by the same path that started it; if none is found, only the
        // listener is told.
        NSUploadTask nsUploadTask = NSUploadManager.getInstance().getTaskByFilePath(filePath);
        if (nsUploadTask != null) {
            nsUploadTask.stop();
        }
        // A cancel reaches the listener as onError, so callers cannot tell a cancel from a failed
        // upload.
        if (onPublishListener != null) {
            onPublishListener.onError();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NSDocumentPublishManager.getInstance().unregisterObserver(this);
    }
}
