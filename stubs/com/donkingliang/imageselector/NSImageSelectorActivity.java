/*
 * Stand-in for ImageSelector's picker page (com.donkingliang:ImageSelector, JitPack): a plain list
 * of the device gallery (MediaStore) with check boxes and a confirm button.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.donkingliang.imageselector.constant.Constants;
import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.event.SelectImageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gallery items of the asked media type, newest first. Items larger than MAX_SIZE
 * cannot be chosen, nor more than MAX_SELECT_COUNT; the preselected paths start chosen. Confirm
 * posts SelectImageEvent and hands the choice to the pending listener.
 */
public class NSImageSelectorActivity extends Activity {

    /** listener of the selector shown last (an Intent cannot carry it) */
    static NSCustomImageSelector.OnSelectResultListener pendingListener;

    private NSCustomImageSelector.OnSelectResultListener mListener;
    private final List<Image> mImages = new ArrayList<>();
    private final ArrayList<Image> mSelected = new ArrayList<>();
    private int mMaxCount;
    private long mMaxSize;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = pendingListener;
        pendingListener = null;
        mMaxCount = getIntent().getIntExtra(Constants.MAX_SELECT_COUNT, 9);
        mMaxSize = getIntent().getLongExtra(Constants.MAX_SIZE, 0);
        int mediaType = getIntent().getIntExtra(Constants.MEDIA_TYPE_FLAG, Constants.MEDIA_TYPE_IMAGE);
        ArrayList<String> preSelected = getIntent().getStringArrayListExtra(Constants.SELECTED);
        if (mediaType != Constants.MEDIA_TYPE_VIDEO) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (mediaType != Constants.MEDIA_TYPE_IMAGE) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        for (Image image : mImages) {
            if (preSelected != null && preSelected.contains(image.getPath())) {
                mSelected.add(image);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mConfirm = new Button(this);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (Image image : mImages) {
            names.add(image.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mImages.size(); i++) {
            list.setItemChecked(i, mSelected.contains(mImages.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = mImages.get(position);
                if (mSelected.remove(image)) {
                    list.setItemChecked(position, false);
                } else if (mMaxSize > 0 && image.getSize() > mMaxSize) {
                    list.setItemChecked(position, false);
                    Toast.makeText(NSImageSelectorActivity.this, "> " + mMaxSize, Toast.LENGTH_SHORT).show();
                } else if (mSelected.size() >= mMaxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(NSImageSelectorActivity.this, mSelected.size() + "/" + mMaxCount, Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(image);
                    list.setItemChecked(position, true);
                    if (getIntent().getBooleanExtra(Constants.IS_CONFIRM, false)) {
                        confirm();
                        return;
                    }
                }
                updateConfirm();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateConfirm();
    }

    private void updateConfirm() {
        mConfirm.setText(getString(android.R.string.ok) + "(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void confirm() {
        ArrayList<Image> result = new ArrayList<>(mSelected);
        EventBus.getDefault().post(new SelectImageEvent(result));
        if (mListener != null) {
            mListener.onSelectResult(result);
        }
        finish();
    }

    private void load(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mImages.add(new Image(path, cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
                }
            }
        } catch (RuntimeException e) {
            // no gallery (permission refused or no provider): an empty list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
