package com.obvivex.appnest.photoalbumtrans;

import android.app.Activity;
import android.widget.ImageView;

import com.obvivex.appnest.base.imageshow.NSImageShowActivity;
import com.obvivex.appnest.base.imageshow.NSImageShowConfigInfo;
import com.obvivex.appnest.photoalbumtrans.listener.NSSourceImageViewGet;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer opened from a thumbnail: builder of the list of picture URLs, the
 * picture shown first and the "save" action. The picture is shown by the app's image viewer
 * (NSImageShowActivity); the save action is offered when a listener is set.
 */
public class NSImageTrans {

    /** "Save" of the viewer's menu, e.g. saving the picture to the user's documents. */
    public interface SaveDocumentListener {
        void onSaveClicked();
    }

    private final Activity activity;
    private List<String> imageList = new ArrayList<>();
    private int nowIndex;
    private SaveDocumentListener saveDocumentListener;
    private NSSourceImageViewGet sourceImageView;
    private NSScaleType scaleType = NSScaleType.CENTER_CROP;

    private NSImageTrans(Activity activity) {
        this.activity = activity;
    }

    public static NSImageTrans with(Activity activity) {
        return new NSImageTrans(activity);
    }

    public NSImageTrans setImageList(List<String> imageList) {
        // A null list becomes empty so show() can check size without a null test. A given list is
        // kept, not copied, so the caller's later changes are seen.
        this.imageList = imageList == null ? new ArrayList<String>() : imageList;
        return this;
    }

    public NSImageTrans setSaveDocumentListener(SaveDocumentListener listener) {
        this.saveDocumentListener = listener;
        return this;
    }

    public NSImageTrans setSourceImageView(NSSourceImageViewGet sourceImageView) {
        this.sourceImageView = sourceImageView;
        return this;
    }

    public NSImageTrans setScaleType(NSScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public NSImageTrans setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
        return this;
    }

    /** Opens the viewer on picture nowIndex; nothing when the list has no such picture. */
    public void show() {
        // An out-of-range index or a missing activity returns silently. For example, nowIndex 3
        // with 3 pictures opens nothing.
        if (activity == null || nowIndex < 0 || nowIndex >= imageList.size()) {
            return;
        }
        // Only the picture at nowIndex is handed to the viewer.
        NSImageShowConfigInfo config = NSImageShowConfigInfo.builder()
                .imageUrl(imageList.get(nowIndex))
                .showHint(false)
                .showSave(saveDocumentListener != null)
                .build();
        // The save item is shown exactly when a listener exists, and the runnable is null
        // otherwise, so the two stay in step.
        NSImageShowActivity.openActivity(activity, config, saveDocumentListener == null ? null : new Runnable() {
            @Override
            public void run() {
                saveDocumentListener.onSaveClicked();
            }
        });
    }
}
