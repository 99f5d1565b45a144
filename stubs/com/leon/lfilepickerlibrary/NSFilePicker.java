/*
 * Stand-in for LFilePicker's project addition: the picker builder used by the cloud drive.
 */
package com.leon.lfilepickerlibrary;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.leon.lfilepickerlibrary.model.ParamEntity;
import com.leon.lfilepickerlibrary.ui.NSFilePickerActivity;

import java.util.List;

/**
 * Opens the storage file picker (multi-select, at most 9 files, each at most fileSize bytes) and
 * hands the chosen paths to the callback.
 */
public class NSFilePicker {

    public interface ResultCallback {
        void onResult(List<String> paths);
    }

    /** most files one pick may return */
    public static final int MAX_NUM = 9;

    private Fragment mFragment;
    private long mFileSize;
    private ResultCallback mCallback;

    public NSFilePicker withFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public NSFilePicker withFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public NSFilePicker withCallback(ResultCallback callback) {
        mCallback = callback;
        return this;
    }

    public void start() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        ParamEntity param = new ParamEntity();
        param.setMutilyMode(true);
        param.setFileSize(mFileSize);
        param.setMaxNum(MAX_NUM);
        param.setPath(null);
        NSFilePickerActivity.pendingCallback = mCallback;
        Intent intent = new Intent(mFragment.getActivity(), NSFilePickerActivity.class);
        intent.putExtra("param", param);
        mFragment.startActivity(intent);
    }
}
