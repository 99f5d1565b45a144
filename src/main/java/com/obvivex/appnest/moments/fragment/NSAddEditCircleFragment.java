/*
 * Runs one screen that either creates a new circle or edits an existing one, and the mode depends
 * on whether the argument bundle carries a circle detail. The user enters a name and a description
 * and may pick a gallery image, which is cropped into a square file under external storage. OK
 * validates the input; if an image was picked, it is uploaded and the upload observer waits for
 * completion. On completion the observer stores the returned file id and posts a create or modify
 * message to the handler, which builds and sends the HTTP request. A successful response deletes
 * the crop files, posts an EventBus event and finishes the activity; mPortraitPath, mFileId and
 * mCircleDetail carry state between these steps.
 */
package com.obvivex.appnest.moments.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.entity.NSCircleDetail;
import com.obvivex.appnest.base.entity.NSCircleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.upload.NSUploadFileObserver;
import com.obvivex.appnest.base.upload.NSUploadManager;
import com.obvivex.appnest.base.upload.NSUploadTask;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSPhotoUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.moments.R;
import com.obvivex.appnest.moments.R2;
import com.obvivex.appnest.moments.common.NSEditCircleBundleInfo;
import com.obvivex.appnest.moments.event.NSCreateCircleEvent;
import com.obvivex.appnest.moments.event.NSModifyCircleEvent;
import com.obvivex.appnest.moments.network.bean.NSCircleCreateReqInfo;
import com.obvivex.appnest.moments.network.bean.NSCircleModifyReqInfo;
import com.obvivex.appnest.moments.network.req.NSCircleCreateReqEvent;
import com.obvivex.appnest.moments.network.req.NSCircleModifyReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSCircleCreateRsp;
import com.obvivex.appnest.moments.network.rsp.NSCircleModifyRsp;
import com.obvivex.appnest.permissionsdk.AfterPermissionGranted;
import com.obvivex.appnest.permissionsdk.util.NSPermissionsUtils;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建/修改商圈界面
 *
 */
public class NSAddEditCircleFragment extends NSBaseBackFragment implements TextWatcher {

    /**
     * Bundle key that newInstance writes and initView reads back, so the two must stay identical.
     */
    private static final String EXTRA_DATA = "bundle_data";
    /**
     * onActivityResult tells the gallery pick apart from the crop result by these codes, so they
     * must differ.
     */
    private static final int REQUEST_CODE_PICTURE = 1;
    private static final int REQUEST_CODE_IMAGE_CROP = 2;

    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.circle_name)
    EditText mCircleNameText;
    @BindView(R2.id.circle_description)
    EditText mCircleDescriptionText;
    @BindView(R2.id.add_portrait)
    ImageView mAddPortraitView;
    @BindView(R2.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Captured in onAttach and used as the context for Glide, density conversion, dialogs and the
     * keyboard, and as the activity that closeActivity finishes.
     */
    private Activity mActivity;

    /**
     * Absolute path of the confirmed cropped cover, null until a crop returns OK. It is the file
     * handed to the uploader and the key the upload observer matches tasks against.
     */
    private String mPortraitPath;
    /**
     * Set by getOutputUri before the crop starts and copied into mPortraitPath only when the crop
     * returns RESULT_OK, so a cancelled crop keeps the previous cover.
     */
    private String mTempPortraitPath;  //临时的头像路径
    /**
     * Cover file id: preloaded from the detail when editing, overwritten by a finished upload, and
     * sent as coverImg in both requests. A non-empty value alone satisfies checkCirclePortrait.
     */
    private String mFileId;

    // 初始状态为null, 创建商圈需要为空, 修改商圈为商圈基本信息
    private NSCircleDetail mCircleDetail;

    /**
     * Kept in a field so onDestroyView removes the very instance that initData registered.
     */
    private NSUploadFileObserver mUploadObserver;

    /**
     * Passing an NSEditCircleBundleInfo whose detail is non-null opens modify mode; any other info
     * opens create mode.
     */
    public static NSAddEditCircleFragment newInstance(NSBaseBundleInfo nsBaseBundleInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA, nsBaseBundleInfo);
        NSAddEditCircleFragment fragment = new NSAddEditCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must bind the views before initData registers an observer that touches
        // mProgressBar.
        View view = inflater.inflate(R.layout.ns_moments_fragment_add_edit_circle, container, false);
        initView(view);
        initData();
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mNSBaseBundleInfo is inherited from the base fragment, so the parsed argument stays
            // visible there.
            mNSBaseBundleInfo = (NSBaseBundleInfo) bundle.getSerializable(EXTRA_DATA);
        }

        if (mNSBaseBundleInfo != null && mNSBaseBundleInfo instanceof NSEditCircleBundleInfo) {
            mCircleDetail = ((NSEditCircleBundleInfo) mNSBaseBundleInfo).getCircleDetail();
            if (mCircleDetail != null) {   //不为空即为修改商圈
                mCircleNameText.setText(mCircleDetail.getCircleName());
                mCircleDescriptionText.setText(checkString(mCircleDetail.getRemark()));
                // Keeping the existing cover id lets a modify without a new image resend the old
                // cover.
                mFileId = mCircleDetail.getCoverImg();
                if (!TextUtils.isEmpty(mCircleDetail.getCoverImg())){
                    // The 70dp width is converted to pixels; override with one value bounds both
                    // width and height, matching the square crop.
                    int circlePortraitWidth = NSDensityUtil.dp2px(mActivity, 70);
                    String circleCover = NSConstants.getPhotoUrlByFileId(mCircleDetail.getCoverImg());
                    Glide.with(mActivity).load(circleCover)
                            .apply(new RequestOptions().placeholder(R.drawable.ns_sdk_background_placeholder).override(circlePortraitWidth))
                            .into(mAddPortraitView);
                }
            }
        }
        nsTitleBar.rightText.setText(R.string.ns_moments_ok);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOKButtonClicked();
            }
        });
        // In create mode every field starts empty, so OK starts disabled. In modify mode it stays
        // enabled because the fields are prefilled.
        if (mCircleDetail != null) {
            nsTitleBar.title.setText(R.string.ns_moments_modify_circle);
        } else {
            nsTitleBar.title.setText(R.string.ns_moments_create_circle);
            nsTitleBar.rightText.setEnabled(false);
        }
        mCircleNameText.requestFocus();
        showSoftInput(mCircleNameText);
        // Listeners are added after the prefill in modify mode, so setText above does not run
        // afterTextChanged.
        mCircleNameText.addTextChangedListener(this);
        mCircleDescriptionText.addTextChangedListener(this);

    }

    /**
     * Turns null into "" before setText; TextUtils.isEmpty treats null and "" alike.
     */
    private String checkString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    protected void initData() {
        // The observer is added every time the view is created and removed in onDestroyView.
        mUploadObserver = new NSUploadFileObserver() {

            @Override
            public void update(NSUploadTask task) {

                // Only events for the current cover path are handled, so uploads started elsewhere
                // through the shared manager are ignored. After a re-crop changes mPortraitPath,
                // late events for the older file are dropped as well.
                if (mPortraitPath != null && TextUtils.equals(mPortraitPath, task.nsUploadItemInfo.filePath)) {

                    if (task.uploadState == NSUploadTask.NSUploadState.UPLOADING) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(task.getProgress());

                    } else if (task.uploadState == NSUploadTask.NSUploadState.COMPLETE) {
                        mProgressBar.setVisibility(View.GONE);
                        // The id must be stored before the message is sent, because the handler
                        // reads mFileId when it builds the request.
                        mFileId = task.nsUploadItemInfo.fileid;
                        if (mCircleDetail != null) {
                            // 修改商圈请求
                            sendHandlerMessage(6419);
                        } else {
                            // 创建商圈请求
                            sendHandlerMessage(6418);
                        }

                    } else if (task.uploadState == NSUploadTask.NSUploadState.ERROR) {
                        // On error no request is sent; mPortraitPath is kept, so pressing OK again
                        // retries the upload.
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Added once per created view; onDestroyView removes it, so the calls stay paired.
        NSUploadManager.getInstance().addObserver(mUploadObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies an already true visibility hint on each resume, so any handling in
        // setUserVisibleHint runs again.
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * User if you want to deal with the state of the changes Fragment, be sure
     * to on this method
     *
     * @param hidden TRUE said Fragment has been hidden, FALSE said
     *               has been displayed
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            hideSoftInput();
        }
    }

    @Override
    public void onStop() {
        hideSoftInput();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without removal the manager would keep calling into this fragment after its views are
        // gone.
        NSUploadManager.getInstance().removeObserver(mUploadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // 创建商圈响应
            case 1818:
                // A null or wrongly typed obj fails the instanceof test and the message is dropped
                // silently.
                if (msg.obj instanceof NSCircleCreateRsp) {

                    NSCircleCreateRsp circleCreateRsp = (NSCircleCreateRsp) msg.obj;
                    if (circleCreateRsp.isOK()) {
                        // Crop files are deleted only after success, so a failed request can still
                        // re-upload the same local file.
                        deleteOldFiles();
                        String circleId = circleCreateRsp.getCircleCreateRspInfo().getCircleId();
                        // Built from the trimmed field text, not from server data; the type 2
                        // matches the type sent in the create request.
                        NSCircleInfo nsCircleInfo = new NSCircleInfo(
                                circleId,
                                2,
                                mFileId,
                                mCircleNameText.getText().toString().trim(),
                                mCircleDescriptionText.getText().toString().trim(),
                                NSGlobalSet.getInstance().getUserInfo().getUserUuid());
                        EventBus.getDefault().post(new NSCreateCircleEvent(nsCircleInfo));
                        closeActivity();

                    } else {
                        String message = circleCreateRsp.getResultMessage();
                        // Falls back to an empty string when the server message is empty.
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;

            // 修改商圈响应
            case 1819:
                if (msg.obj instanceof NSCircleModifyRsp) {
                    NSCircleModifyRsp circleModifyRsp = (NSCircleModifyRsp) msg.obj;
                    if (circleModifyRsp.isOK()) {
                        deleteOldFiles();
                        // Updates the detail object in place with the sent values, then posts that
                        // same object.
                        mCircleDetail.setCircleName(mCircleNameText.getText().toString().trim());
                        mCircleDetail.setRemark(mCircleDescriptionText.getText().toString().trim());
                        mCircleDetail.setCoverImg(mFileId);
                        EventBus.getDefault().post(new NSModifyCircleEvent(mCircleDetail));
                        closeActivity();

                    } else {
                        String message = circleModifyRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
                    }
                }
                break;

            // 创建商圈请求
            case 6418:
                // Fields are read when the message is handled, not when OK was pressed, so edits
                // made while the upload runs are the ones sent.
                NSCircleCreateReqInfo reqInfo = new NSCircleCreateReqInfo();
                reqInfo.setCircleName(mCircleNameText.getText().toString().trim());
                reqInfo.setRemark(mCircleDescriptionText.getText().toString().trim());
                reqInfo.setType(2);
                reqInfo.setCoverImg(mFileId);
                sendHttpMsg(new NSCircleCreateReqEvent(reqInfo), new NSCircleCreateRsp());
                break;

            // 修改商圈请求
            case 6419:
                NSCircleModifyReqInfo modifyReq = new NSCircleModifyReqInfo();
                // mCircleDetail is non-null here, because 6419 is sent only when a detail exists:
                // from the observer when one is set, and from onOKButtonClicked only past the
                // create-mode cover check.
                modifyReq.setCircleId(mCircleDetail.getCircleId());
                modifyReq.setCircleName(mCircleNameText.getText().toString().trim());
                modifyReq.setRemark(mCircleDescriptionText.getText().toString().trim());
                modifyReq.setCoverImg(mFileId);
                sendHttpMsg(new NSCircleModifyReqEvent(modifyReq), new NSCircleModifyRsp());
                break;
            default:
                break;
        }
    }

    private void deleteOldFiles(){
        // Removes every file in the AppNestPictures folder, including crops from earlier sessions,
        // not only this screen's latest file.
        File path = new File(Environment.getExternalStorageDirectory(), "AppNestPictures");
        // Check the existence
        if (path.exists() && path.isDirectory()){
            for(String name : path.list()){
                File file = new File(path, name);
                file.delete();
            }
        }
    }


    @OnClick(R2.id.add_portrait)
    public void onAddPortraitViewClicked() {
        hideSoftInput();
        // requestPermission returning true means the app may proceed now. Its code 123 must match
        // the @AfterPermissionGranted(123) on toGalleryActivity.
        if (NSPermissionsUtils.requestPermission(this,
                getString(R.string.ns_moments_hint_request_camera_permission),
                123, NSPermissionsUtils.CAMERA)) {
            toGalleryActivity();
        }
    }

    @AfterPermissionGranted(123)
    public void toGalleryActivity() {
        // Any exception while opening the picker ends in the camera-forbidden toast, not a crash.
        try {
            NSPhotoUtils.openPic(this, REQUEST_CODE_PICTURE);
        } catch (Exception e) {
            NSToast.show(R.string.ns_moments_camera_forbidden);
        }
    }


    /**
     * 点击OK按钮
     */
    private void onOKButtonClicked() {

        // Rules: the name must be 1 to 5 characters after trimming and the description 1 to 20.
        // For example, "  ab  " trims to "ab" and passes. checkCircleName and
        // checkCircleDescription repeat these limits, so change both places together.
        String circleName = mCircleNameText.getText().toString().trim();
        String description = mCircleDescriptionText.getText().toString().trim();

        // 商圈名称
        if (TextUtils.isEmpty(circleName)) {
            NSToast.show(R.string.ns_moments_hint_empty_circle_name);
            return;
        } else if (circleName.length() > 5) {
            NSToast.show(R.string.ns_moments_hint_circle_name_too_long);
            return;
        }

        // 商圈简介
         if (TextUtils.isEmpty(description)) {
            NSToast.show(R.string.ns_moments_hint_empty_circle_description);
            return;
        } else if (description.length() > 20) {
             NSToast.show(R.string.ns_moments_hint_circle_description_too_long);
            return;
        }

        // A cover is required only in create mode; editing may keep the existing cover id.
        if (TextUtils.isEmpty(mPortraitPath) && mCircleDetail == null) {
            NSToast.show(R.string.ns_moments_hint_empty_circle_cover);
            return;
        }

        NSKeyboardUtil.closeKeyboard(mActivity);
        // With a new image, the request is sent later by the upload observer. Without one, only
        // modify mode gets here, and it reuses the current mFileId.
        if (!TextUtils.isEmpty(mPortraitPath)) {
            NSUploadManager.getInstance().uploadFile(mPortraitPath);

        } else {
            // 修改商圈请求
            sendHandlerMessage(6419);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICTURE) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // If the picked URI cannot be resolved to a file path, nothing happens and the
                // cover stays as it was.
                String picPath = NSPhotoUtils.getPath(mActivity, data.getData());
                if (picPath != null) {
                    File pathFile = new File(picPath);
                    Uri cropUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropUri = FileProvider.getUriForFile(mActivity, NSGlobal.getInstance().getFileProvider(), pathFile);
                    } else {
                        cropUri = Uri.fromFile(pathFile);
                    }
                    cropImage(cropUri);
                }
            }
            // Returns early because the pick alone does not change mPortraitPath; button state is
            // rechecked after the crop.
            return;
        } else if (requestCode == REQUEST_CODE_IMAGE_CROP) {

            if (resultCode == Activity.RESULT_OK) {
                mPortraitPath = mTempPortraitPath;
                // 加载头像
                int circlePortraitWidth = NSDensityUtil.dp2px(mActivity, 70);
                Glide.with(mActivity).load(mPortraitPath)
                        .apply(new RequestOptions().placeholder(R.drawable.ns_sdk_background_placeholder).override(circlePortraitWidth))
                        .into(mAddPortraitView);
            }
        }
        // Reached after every crop result, cancelled ones included, so the OK state reflects the
        // current cover.
        if (checkConditions()) {
            nsTitleBar.rightText.setEnabled(true);
        } else {
            nsTitleBar.rightText.setEnabled(false);
        }
    }

    private void cropImage(Uri uri) {
        // Asks a crop activity for a 1:1, 150x150 image written to the output URI rather than
        // returned as data in the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        // getOutputUri also sets mTempPortraitPath as a side effect, so it must run before the
        // crop starts; the promotion at RESULT_OK relies on it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 临时添加一个对URI的读取与写入的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, 0);
        // If any activity matches, the first one is targeted explicitly. Otherwise the implicit
        // intent is tried, and a start failure is only logged, leaving the cover unchanged.
        if (resInfoList.size() > 0) {

            Intent explicitIntent = new Intent(intent);
            ResolveInfo resolveInfo = resInfoList.get(0);

            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;

            // 显式指定Activity和包名称
            ComponentName cn = new ComponentName(packageName, className);
            explicitIntent.setComponent(cn);
            startActivityForResult(explicitIntent, REQUEST_CODE_IMAGE_CROP);

        } else {
            try {
                startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
            } catch (Exception e) {
                NSLog.w(e.getMessage());
            }
        }
    }

    private Uri getOutputUri() {
        // The same folder that deleteOldFiles clears after a successful request.
        File path = new File(Environment.getExternalStorageDirectory(), "AppNestPictures");
        if (!path.exists()){
            path.mkdirs();
        }
        if (path.exists()){
            // A crop at 14:05:09 is named JPEG_<yyyyMMdd>_140509.jpg; Locale.US keeps the digits
            // ASCII. Two crops within the same second reuse the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String fileName = "JPEG_" + timeStamp;
            try {
                File file = new File(path, fileName + ".jpg");
                Uri uri = Uri.fromFile(file);
                mTempPortraitPath = file.getAbsolutePath();
                return uri;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returns null when the folder cannot be created; mTempPortraitPath then keeps its
        // previous value.
        return null;
    }


    /**
     * 点击返回按钮
     */
    @Override
    public void onLeftButtonClick() {
        String circleName = mCircleNameText.getText().toString().trim();
        String description = mCircleDescriptionText.getText().toString().trim();
        // Closes without asking only when nothing was entered. In modify mode the fields start
        // prefilled, so the dialog appears unless the user cleared everything.
        if (TextUtils.isEmpty(circleName) && TextUtils.isEmpty(description) && TextUtils.isEmpty(mPortraitPath)) {
            hideSoftInput();
            closeActivity();
        } else {
            String content = mCircleDetail != null ? getString(R.string.ns_moments_give_up_modifying_circle_hint) :
                               getString(R.string.ns_moments_give_up_creating_circle_hint);
            popupDialog(content);
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so only the dialog or closeActivity can close
        // the screen.
        onLeftButtonClick();
        return true;
    }

    private void popupDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setMessage(content).setCancelable(false)
                .setPositiveButton(R.string.ns_moments_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        hideSoftInput();
                        dialog.dismiss();
                        closeActivity();
                    }
                })
                .setNegativeButton(R.string.ns_moments_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void closeActivity() {
        // mActivity is set only in onAttach, so this guards calls made before attachment.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Empty because TextWatcher requires these callbacks; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either field, keeping OK enabled only while all three checks
        // pass.
        if (checkConditions()) {
            nsTitleBar.rightText.setEnabled(true);
        } else {
            nsTitleBar.rightText.setEnabled(false);
        }
    }

    private boolean checkConditions() {
        if (checkCircleName() && checkCircleDescription() && checkCirclePortrait()) {
            return true;
        }
        return false;
    }

    private boolean checkCircleName() {
        String circleName = mCircleNameText.getText().toString().trim();
        if (TextUtils.isEmpty(circleName)) {
            return false;
        } else if (circleName.length() > 5) {
            return false;
        }
        return true;
    }

    private boolean checkCircleDescription() {
        String description = mCircleDescriptionText.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            return false;
        } else if (description.length() > 20) {
            return false;
        }
        return true;
    }

    private boolean checkCirclePortrait() {
        // A known file id is enough, such as the existing cover when editing or the id from a
        // finished upload.
        if (!TextUtils.isEmpty(mFileId)) {
            return true;
        }
        // Otherwise a cropped file must be present on disk.
        if (TextUtils.isEmpty(mPortraitPath)) {
            return false;
        }
        File f = new File(mPortraitPath);
        if (!f.exists()) {
            return false;
        }
        return f.length() >= 0;
    }


    /**
     * 返回值可能为负数
     *
     * @param disabled 是否不可用
     */
    private int getRightTextColor(boolean disabled) {
        // When disabled, returns the same RGB at alpha 128, about half opacity. Any alpha of 128
        // or more sets the int's sign bit, which is why the result can be negative.
        int color = getResources().getColor(R.color.ns_title_bar_text_color);
        if (disabled) {
            return Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        } else {
            return color;
        }
    }


    @Override
    protected String getPageName() {
        // Page name taken from a string resource rather than a literal.
        return NSUtils.getString(R.string.ns_sdk_event_add_community);
    }
}
