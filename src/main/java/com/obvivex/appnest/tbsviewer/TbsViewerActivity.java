/*
 * Shows a local file inside a TbsReaderView, using an emptied cache subdirectory as the reader's
 * temp path. onCreate reads the path and burn-after-reading flag from the extras set by
 * TBSManager, and opens the file only if it exists and its extension passes preOpen. The activity
 * listens to hierarchy changes on the reader view and on each nested ViewGroup. When a TextView
 * matching one of the floating menu labels appears, it hides that menu and detaches every
 * listener. onDestroy stops the reader, deletes the source file when the flag is set, and empties
 * the temp directory.
 */
package com.obvivex.appnest.tbsviewer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TbsViewerActivity extends NSSwipeBackActivity implements TbsReaderView.ReaderCallback, ViewGroup.OnHierarchyChangeListener {

    private static final String tag = TbsViewerActivity.class.getSimpleName();
    private TbsReaderView mTbsReaderView;

    private RelativeLayout mReaderLayout;

    private static final String TEMP_DIR = "tbstemp";
    private File mTempDir;
    private File mFile;

    private boolean mBurnAfterReading;

    /**
     * Labels of the reader's floating menu items, matched by exact text.
     */
    private List<String> floatingMenuTexts = Arrays.asList("最近文件", "查找", "放映");

    /**
     * Every ViewGroup that has this activity as its hierarchy listener, kept so that all of them
     * can be detached once the menu is hidden.
     */
    private LinkedList<ViewGroup> mViewGroupList = new LinkedList<>();

    private NSTitleBar nsTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_tbs_viewer);

        mTempDir = createDirectory(new File(getCacheDir(), TEMP_DIR));
        // Emptied at start so that files left by an earlier session do not accumulate.
        clearFilesInDir(mTempDir);

        nsTitleBar = (NSTitleBar) findViewById(R.id.ns_title_bar);
        nsTitleBar.initTitleBar(this);

        mTbsReaderView = new TbsReaderView(this, this);
        mViewGroupList.add(mTbsReaderView);
        // The listener is registered before the view is added to the layout, so children the
        // reader adds later are seen.
        mTbsReaderView.setOnHierarchyChangeListener(this);
        mReaderLayout = (RelativeLayout) findViewById(R.id.tbsreader_layout);
        // -1 is MATCH_PARENT for both width and height.
        mReaderLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(-1, -1));

        Intent intent = getIntent();
        String filePath;
        filePath = intent.getStringExtra(TBSManager.EXTRA_PREVIEW_FILE_PATH);
        mBurnAfterReading =
                intent.getBooleanExtra(TBSManager.EXTRA_BURN_AFTER_READING, false);
        mFile = new File(filePath);
        // The title shows the file name even when the file is missing.
        nsTitleBar.title.setText(mFile.getName());
        if (mFile.exists() && mFile.isFile()) {
            displayFile();
        } else {
            Log.e(tag, "The file doesn't exist: " + mFile.getAbsolutePath());
            NSToast.show(R.string.ns_tbs_file_not_exist);
        }
    }

    private void close() {
        mTbsReaderView.onStop();
        // Deletes only the file named in the intent, and only when the burn flag was passed as
        // true.
        if (mBurnAfterReading && null != mFile) {
            // noinspection ResultOfMethodCallIgnored
            mFile.delete();
        }
        clearFilesInDir(mTempDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        close();
    }

    /**
     * Passes the file path and temp path to the reader under the "filePath" and "tempPath" keys.
     * The extension is taken after the last dot and lower-cased, so "Memo.DOCX" gives "docx".
     */
    private void displayFile() {

        Bundle bundle = new Bundle();
        bundle.putString("filePath", mFile.getAbsolutePath());
        bundle.putString("tempPath", mTempDir.getAbsolutePath());
        String fileExt = null;
        int idx = mFile.getName().lastIndexOf(".");
        if (idx > 0) {
            fileExt = mFile.getName().substring(idx + 1).toLowerCase();
        }
        // The empty check short-circuits, so preOpen is never called for names such as "notes" or
        // "file." that have no extension.
        boolean bRet = !TextUtils.isEmpty(fileExt) && mTbsReaderView.preOpen(fileExt, false);

        if (bRet) {
            mTbsReaderView.openFile(bundle);
        } else {
            Log.i(tag, "Cannot preview the file: " + mFile.getAbsolutePath());
            NSToast.show(R.string.ns_tbs_unsupported_file_type);
        }
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
    }

    /**
     * Returns true when v is a TextView showing a menu label. It hides the grandparent when that
     * is a LinearLayout, and otherwise the direct parent.
     */
    private boolean foundAndRemoveFloatMenuView(View parent, View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (floatingMenuTexts.contains(tv.getText().toString())) {
                Log.d(tag, "Found floating menu textview " + tv.getText());
                if (parent.getParent() != null && parent.getParent() instanceof LinearLayout) {
                    ((LinearLayout) parent.getParent()).setVisibility(View.GONE);
                    Log.d(tag, "Hide floating parent layout");
                } else {
                    parent.setVisibility(View.GONE);
                    Log.d(tag, "Hide floating layout");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        // A new ViewGroup gets this listener for later additions, and its existing children are
        // scanned recursively, since they were added before the listener was set.
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.setOnHierarchyChangeListener(this);
            mViewGroupList.add(group);

            int childCount = group.getChildCount();
            for (int idx = 0; idx < childCount; ++idx) {
                onChildViewAdded(group, group.getChildAt(idx));
            }
        } else {
            // Once the menu is found, listeners are removed from the newest group back to the
            // reader view, so no further scanning happens.
            if (foundAndRemoveFloatMenuView(parent, child)) {
                while (!mViewGroupList.isEmpty()) {
                    mViewGroupList.removeLast().setOnHierarchyChangeListener(null);
                }
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    /**
     * Deletes only plain files directly inside dir; subdirectories and their contents are kept.
     */
    private void clearFilesInDir(File dir) {
        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }
        }
    }

    /**
     * A plain file at the path is deleted first so the directory can be created in its place; the
     * method returns null if mkdirs fails.
     */
    private static File createDirectory(File dir) {
        if (dir.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            dir.delete();
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(tag, "Failed to mkdir " + dir);
                dir = null;
            }
        }

        return dir;
    }
}
