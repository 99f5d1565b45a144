/*
 * Stand-in for ImageSelector (com.donkingliang:ImageSelector, JitPack) with the project's builder:
 * opens the gallery picker page and hands the chosen items to the callback.
 */
package com.donkingliang.imageselector;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.donkingliang.imageselector.constant.Constants;
import com.donkingliang.imageselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

public class NSCustomImageSelector {

    public interface OnSelectResultListener {
        void onSelectResult(List<Image> images);
    }

    private final Fragment mFragment;
    private int mMaxSelect = 9;
    private long mMaxFileSize;
    private ArrayList<String> mPreSelected = new ArrayList<>();
    private int mMediaType = Constants.MEDIA_TYPE_IMAGE;
    private OnSelectResultListener mListener;

    private NSCustomImageSelector(Fragment fragment) {
        mFragment = fragment;
    }

    public static NSCustomImageSelector with(Fragment fragment) {
        return new NSCustomImageSelector(fragment);
    }

    public NSCustomImageSelector maxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
        return this;
    }

    /** largest item that may be chosen, bytes; 0 = no limit */
    public NSCustomImageSelector maxFileSize(long maxFileSize) {
        mMaxFileSize = maxFileSize;
        return this;
    }

    public NSCustomImageSelector preSelected(ArrayList<String> paths) {
        mPreSelected = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        return this;
    }

    /** Constants.MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO or MEDIA_TYPE_ALL */
    public NSCustomImageSelector mediaType(int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public NSCustomImageSelector callback(OnSelectResultListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        NSImageSelectorActivity.pendingListener = mListener;
        Intent intent = new Intent(mFragment.getActivity(), NSImageSelectorActivity.class);
        intent.putExtra(Constants.MAX_SELECT_COUNT, mMaxSelect);
        intent.putExtra(Constants.MAX_SIZE, mMaxFileSize);
        intent.putStringArrayListExtra(Constants.SELECTED, mPreSelected);
        intent.putExtra(Constants.MEDIA_TYPE_FLAG, mMediaType);
        intent.putExtra(Constants.SELECT_MODE, mMaxSelect == 1 ? Constants.SELECT_MODE_SINGLE : Constants.SELECT_MODE_MULTIPLE);
        intent.putExtra(Constants.IS_CONFIRM, mMaxSelect == 1);
        mFragment.startActivity(intent);
    }
}
