/*
 * Stand-in for LFilePicker's project addition: the host page of the storage file picker.
 */
package com.leon.lfilepickerlibrary.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.leon.lfilepickerlibrary.NSFilePicker;
import com.leon.lfilepickerlibrary.model.ParamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts SDCardFilePickerFragment: a done selection goes to the pending callback and closes the
 * page, cancel closes it, back goes to the fragment first (one folder up). The "app files" switch
 * is not offered by this host; it stays on the storage picker.
 */
public class NSFilePickerActivity extends FragmentActivity implements NSFilePickerListener {

    /** callback of the picker started last (an Intent cannot carry it) */
    public static NSFilePicker.ResultCallback pendingCallback;

    private NSFilePicker.ResultCallback mCallback;
    private AbsFilePickerFragment mPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallback = pendingCallback;
        pendingCallback = null;
        FrameLayout root = new FrameLayout(this);
        root.setId(android.view.View.generateViewId());
        setContentView(root);
        ParamEntity param = (ParamEntity) getIntent().getSerializableExtra("param");
        if (param == null) {
            param = new ParamEntity();
        }
        mPicker = SDCardFilePickerFragment.newInstance(param);
        mPicker.setFilePickerListener(this);
        getSupportFragmentManager().beginTransaction().replace(root.getId(), mPicker).commit();
    }

    @Override
    public void onSelectDone(List<String> paths) {
        if (mCallback != null) {
            mCallback.onResult(new ArrayList<>(paths));
        }
        finish();
    }

    @Override
    public void onSwitch(boolean sdcard) {
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mPicker != null && mPicker.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
