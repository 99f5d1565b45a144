/*
 * Shows one notice's title, source, time, content and attachment rows, tells the server the notice
 * was read, and lets the user open, download or preview each attachment. initView fills the views
 * from the notice in mNSBaseBundleInfo and inflates one row per attachment from a JSON string.
 * Taps on a row or its icon start downloads through showProgressDialog, which stores the task in
 * downloadTask. A DownloadObserver registered with the download manager watches that task, closes
 * the spinner, opens the finished file and swaps the row icon, and onDestroyView removes it.
 * onCreateView posts message 5890 to send the read-check request, and handleMessage's case 1602
 * applies an NSCheckNoticeRsp to the local record.
 */
package com.obvivex.appnest.channel.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.checknotice.bean.NSCheckNoticeReqInfo;
import com.obvivex.appnest.base.net.checknotice.req.NSCheckNoticeReq;
import com.obvivex.appnest.base.net.checknotice.rsp.NSCheckNoticeRsp;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSAttachmentInfo;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSDBNoticeInfoTools;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.channel.R;
import com.obvivex.appnest.channel.R2;
import com.obvivex.appnest.channel.event.NSCheckNoticeEvent;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.net.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * mNSBaseBundleInfo, mActivity, sendHandlerMessage, sendHttpMsg and attachToSwipeBack are not
 * declared here and come from NSBaseBackFragment or its ancestors.
 */
public class NSNoticeDetailFragment extends NSBaseBackFragment {

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;


    @BindView(R2.id.ns_channel_notice_detail_title)
    TextView nsChannelNoticeDetailTitle;
    @BindView(R2.id.ns_channel_notice_detail_src)
    TextView nsChannelNoticeDetailSrc;
    @BindView(R2.id.ns_channel_notice_detail_time)
    TextView nsChannelNoticeDetailTime;
    @BindView(R2.id.ns_channel_notice_detail_content)
    TextView nsChannelNoticeDetailContent;
    @BindView(R2.id.ns_channel_notice_detail_attachment_ll)
    LinearLayout nsChannelNoticeDetailAttachmentLl;
    /**
     * Despite the Ll suffix this is the RelativeLayout root, used only as the target of the
     * watermark drawable.
     */
    @BindView(R2.id.ns_channel_notice_detail_root_rl)
    RelativeLayout nsChannelNoticeDetailRootLl;


    Unbinder unbinder;
    /**
     * Parent passed to onCreateView; attachment rows are inflated against it only to get layout
     * params, never attached to it.
     */
    ViewGroup viewGroup;
    /**
     * Assigned only when bundle info is present, yet handleMessage dereferences it for both
     * message codes.
     */
    NSNoticeInfo noticeInfo;
    /**
     * A new dialog is built for each download that is not already finished; the observer dismisses
     * it on completion and cancels it on error.
     */
    private ProgressDialog progressDialog;
    /**
     * Task of the download started last from this screen; the observer ignores updates for any
     * other item, and cancelling the dialog sets this back to null.
     */
    private NSDownloadTask downloadTask = null;
    private DownloadObserver downloadObserver;
    /**
     * Keeps the observer from opening the same file twice when COMPLETE updates repeat; each new
     * download start resets it to false.
     */
    private boolean isDownLoaded = false;

    /**
     * The arguments Bundle stays empty; the notice is read from mNSBaseBundleInfo, not from
     * arguments.
     */
    public static NSNoticeDetailFragment newInstance() {
        Bundle args = new Bundle();
        NSNoticeDetailFragment fragment = new NSNoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned wrapped by attachToSwipeBack rather
        // than added to container here.
        View view = inflater.inflate(R.layout.ns_notice_detail_fragment, container, false);
        viewGroup = container;
        initView(view);
        // Posted on every view creation, so the read-check request is sent each time the detail
        // view is built.
        sendHandlerMessage(5890);
        return attachToSwipeBack(view);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(getResources().getString(R.string.ns_channel_notice_detail_title));
        // Without bundle info the text views stay empty, no rows are built and no observer is
        // registered, but the watermark check below still runs.
        if (mNSBaseBundleInfo != null) {
            noticeInfo = (NSNoticeInfo) mNSBaseBundleInfo;
            nsChannelNoticeDetailTitle.setText(noticeInfo.getTitle());
            nsChannelNoticeDetailSrc.setText(noticeInfo.getSource());
            String time = NSDateUtil.getTimebyLong(noticeInfo.getNoticetime());
            nsChannelNoticeDetailTime.setText(time);
            nsChannelNoticeDetailContent.setText(noticeInfo.getContent());
            // The null and size checks below cover a missing or empty attachment list, in which
            // case the container keeps its layout visibility.
            List<NSAttachmentInfo> attachmentInfoList = JSON.parseArray(noticeInfo.getAttachmentInfoStr(), NSAttachmentInfo.class);

            if (attachmentInfoList != null && attachmentInfoList.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);

                for (NSAttachmentInfo attachmentInfo : attachmentInfoList) {
                    // Rows are added to the attachment container at the end of each iteration, in
                    // list order.
                    View file = inflater.inflate(R.layout.ns_notice_detail_file, viewGroup, false);
                    ImageView attachmentType = file.findViewById(R.id.ns_channel_notice_detail_attachment_type);
                    // getDimension returns pixels as a float; the cast truncates, so a 6.5px
                    // radius becomes 6.
                    int radius = (int) mActivity.getResources().getDimension(com.obvivex.appnest.sdk.R.dimen.ns_sdk_image_radius);
                    // The icon is chosen from the attachment's file name; corners are rounded by
                    // the radius with zero margin.
                    Glide.with(mActivity).load(NSUtils.getFileImageByName(attachmentInfo.getAttachmentname()))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0))).into(attachmentType);
                    TextView attachmentName = file.findViewById(R.id.ns_channel_notice_detail_attachment_name);
                    attachmentName.setText(attachmentInfo.getAttachmentname());
                    TextView attachmentSize = file.findViewById(R.id.ns_channel_notice_detail_attachment_size);
                    // The size arrives as a decimal string and is parsed to a byte count before
                    // being formatted for display.
                    long fileSize = Long.parseLong(attachmentInfo.getAttachmentsize());
                    String desc = NSUtils.getIntegerFileSizeDescription(fileSize);
                    attachmentSize.setText(desc);

                    RelativeLayout attachmentLl = file.findViewById(R.id.ns_channel_notice_detail_attachment_ll);
                    // Copied into finals so the anonymous listeners below can capture them per
                    // row.
                    final String fileId = attachmentInfo.getFileid();
                    final String fileName = attachmentInfo.getAttachmentname();
                    // 0 means confirm and download, 1 means online preview; a row with any other
                    // value does nothing when tapped unless a finished download exists.
                    final int isPreview = attachmentInfo.getIspreview();

                    attachmentLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NSDownloadManager nsDownloadManager = NSDownloadManager.getInstance();

                            // Looks up an existing task for this file in the shared download
                            // directory, so a file downloaded earlier opens without asking.
                            NSDownloadTask task = nsDownloadManager.getTaskByFileId(fileId, NSUserFileAccessor.FILE_PATH);
                            if (task != null) {
                                // A finished download opens straight from its saved path, whatever
                                // the preview flag says.
                                if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                                    File file = new File(task.nsDownloadItemInfo.getSaveFileFullPath());
                                    NSFileOpener.openFile(NSNoticeDetailFragment.this, file);
                                } else {
                                    // An unfinished task is handled exactly like no task at all
                                    // (the branch at 176): confirm then download, or preview.
                                    if (isPreview == 0) {
                                        new AlertDialog.Builder(mActivity).setTitle(null)
                                                .setMessage(getResources().getString(R.string.ns_channel_notice_detail_download_confirm))
                                                .setPositiveButton(getResources().getString(R.string.ns_channel_notice_main_confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Reset before starting so the observer will open
                                                        // the file when this download completes.
                                                        isDownLoaded = false;
                                                        showProgressDialog(fileId, fileName);
                                                    }
                                                }).setNegativeButton(getResources().getString(R.string.ns_channel_notice_main_cancle), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).create().show();
                                    } else if (isPreview == 1) {//显示在线预览
                                        // Preview works from the attachment's uuid and name and
                                        // never downloads the file locally.
                                        NSDocumentUtils.previewDocument(new NSPreviewBundle(NSPreviewBundle.PreviewType.NOTICE, attachmentInfo.getAttachmentuuid(), attachmentInfo.getAttachmentname()), NSNoticeDetailFragment.this);
                                    }
                                }
                            } else {
                                if (isPreview == 0) {
                                    new AlertDialog.Builder(mActivity).setTitle(null)
                                            .setMessage(getResources().getString(R.string.ns_channel_notice_detail_download_confirm))
                                            .setPositiveButton(getResources().getString(R.string.ns_channel_notice_main_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    isDownLoaded = false;
                                                    showProgressDialog(fileId, fileName);
                                                }
                                            }).setNegativeButton(getResources().getString(R.string.ns_channel_notice_main_cancle), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                                } else if (isPreview == 1) {//显示在线预览
                                    NSDocumentUtils.previewDocument(new NSPreviewBundle(NSPreviewBundle.PreviewType.NOTICE, attachmentInfo.getAttachmentuuid(), attachmentInfo.getAttachmentname()), NSNoticeDetailFragment.this);
                                }
                            }
                        }
                    });
                    //下载状态
                    ImageView attachmentDownload = file.findViewById(R.id.ns_channel_notice_detail_attachment_download);
                    // The icon reflects download state when the row is built; later completions
                    // are shown by the observer.
                    if (isDownloadComplete(fileId)) {
                        attachmentDownload.setImageResource(R.drawable.ns_ic_option_download_file_complete);
                    } else {
                        attachmentDownload.setImageResource(R.drawable.ns_ic_option_download_file);
                    }
                    attachmentDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the row tap this starts the download without a confirmation
                            // dialog, and does nothing if the file is already complete.
                            if (!isDownloadComplete(fileId)) {
                                isDownLoaded = false;
                                showProgressDialog(fileId, fileName);
                            }
                        }
                    });
                    // The tag lets the observer find this row by file id when its download
                    // finishes.
                    file.setTag(fileId);
                    nsChannelNoticeDetailAttachmentLl.addView(file);
                }
                nsChannelNoticeDetailAttachmentLl.setVisibility(View.VISIBLE);
            }
            // The observer matches updates to downloadTask by item id and then reads state from
            // downloadTask itself, not from the task passed in.
            downloadObserver = new DownloadObserver() {
                @Override
                public void update(NSDownloadTask task) {

                    // Updates arriving when no download was started here, or after the dialog was
                    // cancelled, are ignored.
                    if (downloadTask == null) {
                        return;
                    }
                    if (downloadTask.nsDownloadItemInfo.id.equals(task.nsDownloadItemInfo.id)) {
                        // Dialog.cancel runs the cancel listener, so an error also stops the task
                        // and clears downloadTask.
                        if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.ERROR) {
                            progressDialog.cancel();
                            return;
                        }
                        if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                            // The first COMPLETE update opens the file; later ones only refresh
                            // the icon.
                            if (!isDownLoaded) {
                                isDownLoaded = true;
                                progressDialog.dismiss();
                                File file = new File(downloadTask.nsDownloadItemInfo.getSaveFileFullPath());
                                NSFileOpener.openFile(NSNoticeDetailFragment.this, file);
                            }
                            // The null test ends the scan once the views have been unbound; only
                            // the first row whose tag equals the file id is updated.
                            for (int i = 0; nsChannelNoticeDetailAttachmentLl != null && i < nsChannelNoticeDetailAttachmentLl.getChildCount(); i++) {
                                View child = nsChannelNoticeDetailAttachmentLl.getChildAt(i);
                                if (child.getTag() != null && child.getTag().equals(downloadTask.nsDownloadItemInfo.fileId)) {
                                    ImageView imageView = child.findViewById(R.id.ns_channel_notice_detail_attachment_download);
                                    imageView.setImageResource(R.drawable.ns_ic_option_download_file_complete);
                                    break;
                                }
                            }
                            return;
                        }
                    }
                }
            };
            // The observer is added here and removed in onDestroyView.
            NSDownloadManager.getInstance().addObserver(downloadObserver);
        }
        // The watermark is applied whether or not a notice was supplied.
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        if (policy != null && policy.isIMWatermarkEnabled()) {
            NSGlobal.getInstance().setWaterMarkDrawable(nsChannelNoticeDetailRootLl);
        }
    }

    /**
     * True only when a task exists for the file in the shared directory and its state is COMPLETE;
     * no task or any other state gives false.
     */
    private boolean isDownloadComplete(String fileId) {

        NSDownloadManager nsDownloadManager = NSDownloadManager.getInstance();

        NSDownloadTask task = nsDownloadManager.getTaskByFileId(fileId, NSUserFileAccessor.FILE_PATH);
        if (task != null) {
            if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops callbacks from touching views after they are unbound; clearing the
        // field makes a repeated call skip this.
        if (downloadObserver != null) {
            NSDownloadManager.getInstance().removeObserver(downloadObserver);
            downloadObserver = null;
        }
        // After this every @BindView field is null, which the observer's loop guards against.
        unbinder.unbind();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // send the read-check request for this notice
            case 5890: {

                // The request carries a single id, the current notice's.
                NSCheckNoticeReqInfo checkNoticeReqInfo = new NSCheckNoticeReqInfo();
                List<String> noticeids = new ArrayList<>();
                noticeids.add(noticeInfo.getNoticeid());
                checkNoticeReqInfo.setNoticeids(noticeids);
                NSCheckNoticeReq nsCheckNoticeReq = new NSCheckNoticeReq(checkNoticeReqInfo);

                // The overrides add nothing to the superclass; read state is changed only in case
                // 1602.
                sendHttpMsg(nsCheckNoticeReq, new NSCheckNoticeRsp() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
            break;
            // response of the read-check request
            case 1602: {
                // instanceof also rejects a null obj, so other payloads under this code are
                // ignored.
                if (msg.obj instanceof NSCheckNoticeRsp) {
                    NSCheckNoticeRsp checkNoticeRsp = (NSCheckNoticeRsp) msg.obj;
                    if (checkNoticeRsp.isOK()) {
                        // The read flag is set in memory, persisted, then broadcast by notice id
                        // for event subscribers.
                        noticeInfo.setIsread(1);
                        //更新notice已读状态
                        NSDBNoticeInfoTools.getInstance().update(noticeInfo);
                        NSCheckNoticeEvent nsCheckNoticeEvent = new NSCheckNoticeEvent();
                        nsCheckNoticeEvent.noticeId = noticeInfo.getNoticeid();
                        EventBus.getDefault().post(nsCheckNoticeEvent);
                    } else {
                        String message = checkNoticeRsp.getResultMessage();
                        // A null or empty server message becomes an empty toast text.
                        message = NSStringUtils.isEmpty(message) ? "" : message;

                        NSToast.show(message);
                    }
                }
            }
            break;
        }
    }

    /**
     * Starts or reuses a download for the file; if the returned task is already COMPLETE it opens
     * the file and shows no dialog.
     */
    private void showProgressDialog(String fileId, String fileName) {

        // Stored so the observer can tell this download's updates from others.
        downloadTask = NSDownloadManager.getInstance().downloadFile(fileId, fileName, NSUserFileAccessor.FILE_PATH);
        if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
            File file = new File(downloadTask.nsDownloadItemInfo.getSaveFileFullPath());
            NSFileOpener.openFile(NSNoticeDetailFragment.this, file);
        } else {
            progressDialog = new ProgressDialog(mActivity);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back press cancels the dialog and with it the download; touches outside do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dismiss listener does nothing, so the observer's dismiss on completion leaves
            // the task running to its end.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // Cancelling stops the transfer and clears downloadTask so the observer drops further
            // updates for it.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.stop();
                    downloadTask = null;
                }
            });

            progressDialog.setMessage(getResources().getString(R.string.ns_channel_notice_detail_downloading));
            progressDialog.show();
        }
    }
}
