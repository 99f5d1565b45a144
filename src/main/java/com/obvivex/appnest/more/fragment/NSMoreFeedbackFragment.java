/*
 * Runs a feedback screen where the user writes text, attaches up to two images and can opt to
 * include the app's log directory as a zip. The text watcher keeps the title-bar submit button
 * enabled only while the trimmed text is non-blank. The image picker and long-press menu both
 * change selectedImgs, and updateImageView redraws the two image slots from that list. On submit,
 * a background FeedbackTask takes a copy of the text, images and checkbox state, and the screen
 * closes at once. The task uploads each file tagged with its own id, counts finished uploads
 * through its observer callback, and then sends the feedback request with the file ids that were
 * returned.
 */
package com.obvivex.appnest.more.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.donkingliang.imageselector.NSCustomImageSelector;
import com.donkingliang.imageselector.entry.Image;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.imageshow.NSImageShowActivity;
import com.obvivex.appnest.base.imageshow.NSImageShowConfigInfo;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.givefeedback.bean.NSGiveFeedbackReqInfo;
import com.obvivex.appnest.base.net.givefeedback.req.NSGiveFeedbackReq;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.upload.NSUploadFileObserver;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.base.util.NSImageUtil;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.util.NSZipUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.net.okgo.model.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NSMoreFeedbackFragment extends NSBaseBackFragment {
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_about_feedback_value)
    EditText nsMoreAboutFeedbackValue;
    @BindView(R2.id.ns_more_feedback_num)
    TextView nsMoreFeedbackNum;
    @BindView(R2.id.ns_more_feedback_max)
    TextView nsMoreFeedbackMax;
    @BindView(R2.id.ns_more_feedback_report_desc)
    TextView nsMoreFeedbackDesc;
    @BindView(R2.id.ns_more_feedback_img_add)
    View nsMoreFeedbackAddImg;
    @BindView(R2.id.ns_upload_check)
    CheckBox uploadCheckBox;
    @BindView(R2.id.ns_more_feedback_img1)
    ImageView imageView1;
    @BindView(R2.id.ns_more_feedback_img2)
    ImageView imageView2;
    @BindView(R2.id.view_history)
    View viewHistory;

    Unbinder unbinder;

    private ArrayList<String> selectedImgs = new ArrayList<>();

    /**
     * Only shown as the limit label in initView; afterTextChanged does not compare the length
     * against it.
     */
    private static int MAX_NUM = 300;

    /**
     * Sets an empty arguments Bundle, so getArguments() is non-null for this fragment.
     */
    public static NSMoreFeedbackFragment newInstance() {
        Bundle args = new Bundle();
        NSMoreFeedbackFragment fragment = new NSMoreFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_about_feedback_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View contentView) {
        // Must run before any bound field is used; the Unbinder is released in onDestroyView.
        unbinder= ButterKnife.bind(this,contentView);
        nsTitleBar.initTitleBar(this);
        nsMoreFeedbackDesc.setText(getString(R.string.ns_more_feedback_upload_log_desc, NSUtils.getApplicationName(getContext())));
        nsTitleBar.title.setText(R.string.ns_more_feedback_title);

        nsTitleBar.rightText.setText(R.string.ns_more_feedback_save);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        // Starts disabled and is turned on only by mTextWatcher once the trimmed text is
        // non-empty.
        nsTitleBar.rightText.setEnabled(false);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                onRightButtonClick();

            }
            
        });
        nsMoreAboutFeedbackValue.addTextChangedListener(mTextWatcher);
        nsMoreFeedbackMax.setText(MAX_NUM + "");
        viewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSRouter.navigateToFragment("/more/appnest/more/about/feedbackhistory/fragment", null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets every bound view field to null, so no code may touch those fields after this
        // point.
        unbinder.unbind();
        NSKeyboardUtil.closeKeyboard(mActivity);
    }

    private void onRightButtonClick() {
        // Repeats the enabled-state rule, so whitespace-only text never starts an upload even if
        // the click arrives.
        if (!TextUtils.isEmpty(nsMoreAboutFeedbackValue.getText().toString().trim())) {
            reportClickEvent("user_suggestion",NSUtils.getString(R.string.user_suggestion));
            uploadFiles();
        }
    }

    @OnClick(R2.id.ns_more_feedback_img_add)
    void onAddImageClick() {
        NSKeyboardUtil.closeKeyboard(getActivity());
        // The two-image limit matches the two preview slots, and the current paths are passed in
        // so the picker opens with them already ticked.
        NSCustomImageSelector.with(this)
                .maxSelect(2)
                .preSelected(selectedImgs)
                .mediaType(1)
                .callback(new NSCustomImageSelector.OnSelectResultListener() {
                    @Override
                    public void onSelectResult(List<Image> data) {
                        // An empty result leaves the earlier selection as it was; a non-empty
                        // result replaces the whole list.
                        if (data.size() > 0) {
                            selectedImgs.clear();
                            for (Image img : data) {
                                selectedImgs.add(img.getPath());
                                NSLog.d("select image: " + img.getPath());
                            }
                            updateImageView();
                        }
                    }
                }).show();
    }

    @OnClick({R2.id.ns_more_feedback_img1,R2.id.ns_more_feedback_img2})
    void onImageClick(View view) {
        // updateImageView stores the path as a tag keyed by the view's own id, and the tag is null
        // when the slot is empty, so a tap on an empty slot does nothing.
        String imagePath = (String) view.getTag(view.getId());
        if (imagePath != null) {
            NSImageShowConfigInfo info = NSImageShowConfigInfo.builder().imageUrl(imagePath).showHint(false)
                    .showSave(false).build();
            NSImageShowActivity.openActivity(mActivity, info);
        }
    }

    @OnLongClick({R2.id.ns_more_feedback_img1,R2.id.ns_more_feedback_img2})
    boolean onImageLongClick(final View view) {
        NSPopWindow.Builder builder = new NSPopWindow.Builder(mActivity);
        NSPopWindow popWindow = builder.setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(
                        getString(R.string.ns_more_feedback_remove),
                        NSPopItemAction.PopItemStyle.Normal,
                        new NSPopItemAction.OnClickListener() {
                            @Override
                            public void onClick() {
                                // The tag is read when Remove is tapped, not when the popup opens,
                                // so the path removed is whatever the slot holds at that moment.
                                String imagePath = (String) view.getTag(view.getId());
                                if (imagePath != null) {
                                    selectedImgs.remove(imagePath);
                                    updateImageView();
                                }
                            }
                        }))
                .addItemAction(new NSPopItemAction(
                        getString(R.string.ns_sdk_str_cancel),
                        NSPopItemAction.PopItemStyle.Cancel))
                .create();
        popWindow.show();
        // Returning true consumes the long press, so the normal click preview does not also open.
        return true;
    }

    private void updateImageView() {
        // Slots are filled in list order. For example, with one selected path, imageView1 shows it
        // and gets its tag, while imageView2 is hidden and its tag is cleared. With two paths, the
        // add button is hidden as well.
        List<ImageView> imageViews = Arrays.asList(imageView1,imageView2);
        // A size of 60dp is converted to pixels and used as both the target width and height for
        // rendering.
        int size = NSUtils.convertDpToPixel(60, mActivity);
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            if (selectedImgs.size() > i) {
                NSImageUtil.renderImageView(mActivity,imageView, selectedImgs.get(i), size, size);
                imageView.setVisibility(View.VISIBLE);
                imageView.setTag(imageView.getId(), selectedImgs.get(i));
            } else {
                // Clearing the drawable and the tag keeps a removed image from lingering in a slot
                // that a click or long press could still read.
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
                imageView.setTag(imageView.getId(), null);
            }
        }

        nsMoreFeedbackAddImg.setVisibility(selectedImgs.size() >= 2 ? View.GONE : View.VISIBLE);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The count uses trimmed text, so "  hi " shows 2 and enables submit, while "   "
                // shows 0 and disables it.
                String str = s.toString().trim();
                int num = str.length();
                nsMoreFeedbackNum.setText(num + "");
                nsTitleBar.rightText.setEnabled(!TextUtils.isEmpty(str));
            }

        }
    };


    private void uploadFiles() {
        // The message is passed untrimmed. The task gets its own copies of the state, so the
        // thread keeps running after closeFragment.
        new Thread(new FeedbackTask(mActivity, selectedImgs,
                nsMoreAboutFeedbackValue.getText().toString(), uploadCheckBox.isChecked())).start();
        // The success toast is shown before any upload or request has finished, whatever the later
        // outcome.
        NSToast.show(getString(R.string.ns_more_feedback_submit_ok));
        closeFragment();
    }


    /**
     * A static nested class, so the background work holds no reference to the fragment or its
     * views.
     */
    private static class FeedbackTask implements Runnable, NSUploadFileObserver {
        private final static String TAG = "FeedbackTask";

        /**
         * A private copy of the image paths, so later edits to selectedImgs cannot change what is
         * uploaded.
         */
        private List<String> images = new ArrayList<>();
        private List<String> fileIds = new ArrayList<>();
        private Context context;
        private String message;
        private String feedbackId;
        private boolean uploadLog;

        /**
         * fileCnt is the number of uploads started, and uploadCnt counts how many have reached a
         * final state; the feedback is sent when the two meet.
         */
        private int fileCnt;
        private int uploadCnt;

        FeedbackTask(Context context, List<String> images, String message, boolean uploadLog) {
            this.context = context.getApplicationContext();
            if (images != null) {
                this.images.addAll(images);
            }
            this.message = message;
            // A time-based id passed as the upload param, which update uses to ignore uploads that
            // belong to other callers.
            this.feedbackId = "feedback_" + System.currentTimeMillis();
            this.uploadLog = uploadLog;
        }

        @Override
        public void run() {
            List<String> files = new ArrayList<>();

            // zip log
            if (uploadLog) {
                // The whole default log directory is zipped into a "logUpload" folder under the
                // external cache directory.
                File logFile = new File(NSLog.getConfig().getDefaultDir());
                File cacheDir = new File(context.getExternalCacheDir(), "logUpload");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                File zipFile = new File(cacheDir, "log_" + format.format(new Date()) + ".zip");
                try {
                    // Removes a leftover zip with the same second-resolution timestamp name before
                    // writing a new one.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    NSZipUtils.zipFile(logFile, zipFile);
                } catch (Exception e) {
                    NSLog.e(e);
                }

                // If zipping fails, the error is only logged, and the zip is added only when the
                // file actually exists, so feedback still goes out without logs.
                if (zipFile.exists()) {
                    files.add(zipFile.getAbsolutePath());
                }
            }

            // add images
            if (images.size() > 0) {
                files.addAll(images);
            }

            fileCnt = files.size();
            if (fileCnt > 0) {
                // upload log file and images first
                NSUploadManager.getInstance().addObserver(this);
                for (String file : files) {
                    NSUploadManager.getInstance().uploadFile(file, 0, feedbackId);
                }
            } else {
                // nothing to upload, send feedback directly
                feedback();
            }
        }

        @Override
        public void update(final NSUploadTask task) {
            // Only type-0 uploads with this task's feedbackId that have reached COMPLETE or ERROR
            // are counted. An ERROR still counts toward uploadCnt but adds no file id, so the
            // feedback is sent with only the ids that succeeded.
            if (task.nsUploadItemInfo.type == 0 &&
                    (task.uploadState == NSUploadTask.NSUploadState.COMPLETE ||
                            task.uploadState == NSUploadTask.NSUploadState.ERROR) &&
                    feedbackId.equals(task.nsUploadItemInfo.param)) {
                if (task.uploadState == NSUploadTask.NSUploadState.COMPLETE) {
                    fileIds.add(task.nsUploadItemInfo.fileid);
                }
                String filePath=task.nsUploadItemInfo.filePath;
                // Only the temporary log zip is deleted after its upload ends, whether it
                // succeeded or failed; the user's image files are left in place.
                if(!TextUtils.isEmpty(filePath)&& filePath.endsWith(".zip")){
                    try{
                        File file=new File(task.nsUploadItemInfo.filePath);
                        if(file.exists()){
                            file.delete();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                uploadCnt++;
                // For example, a log zip plus two images gives fileCnt 3. The third final callback
                // removes the observer, which stops any more counting, and sends the feedback
                // once.
                if (uploadCnt >= fileCnt) {
                    // all files handled, send feedback
                    Log.d(TAG, "文件全部上传完成： " + feedbackId);
                    NSUploadManager.getInstance().removeObserver(this);
                    feedback();
                }
            }
        }

        private void feedback() {
            NSGiveFeedbackReqInfo reqInfo = new NSGiveFeedbackReqInfo();
            reqInfo.setContent(message);
            // fileIds is empty when there was nothing to upload or every upload failed. The reply
            // is only logged, and the user is not notified of the result.
            reqInfo.setFileIds(fileIds);
            NSGiveFeedbackReq req = new NSGiveFeedbackReq(reqInfo);
            NSHttpHandler.getInstance().sendMessage(req, new NSBaseResponseMsg() {
                @Override
                public void onSuccess(Response response) {
                    Log.d(TAG, "反馈发送成功： " + feedbackId);
                }

                @Override
                public void onError(Response response) {
                    Log.d(TAG, "反馈发送失败： " + feedbackId);
                }
            }, null, context);
        }
    }
}
