/*
 * Browses directories on external storage, lists files through a type filter and hands the picked
 * absolute paths to a listener. onCreate reads the ParamEntity and start path, onCreateView binds
 * the views, and onActivityCreated, only when storage is mounted, builds the filter, loads the
 * first listing and wires the adapter and listeners. Every navigation route (directory tap, back
 * text, system back, breadcrumb tap) reassigns mPath, reloads mListFiles and passes them to the
 * adapter together with mListNumbers, which keeps the selection across folders. The order matters:
 * initView reads mParamEntity set in onCreate, and initListener needs mPathAdapter.
 */
package com.leon.lfilepickerlibrary.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.R;
import com.leon.lfilepickerlibrary.adapter.PathAdapter;
import com.leon.lfilepickerlibrary.filter.LFileFilter;
import com.leon.lfilepickerlibrary.model.ParamEntity;
import com.leon.lfilepickerlibrary.utils.FileUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.leon.lfilepickerlibrary.widget.EmptyRecyclerView;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSPopMenu;
import com.obvivex.appnest.base.view.NSToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardFilePickerFragment extends AbsFilePickerFragment {

    /**
     * Absolute paths of the chosen files; it is kept when the folder changes, is passed to the
     * adapter on every reload and is the list given to onSelectDone.
     */
    public ArrayList<String> mListNumbers = new ArrayList<>();

    private EmptyRecyclerView mRecylerView;
    private TextView mTvPath;
    private TextView mTvBack;
    private TextView mBtnAddBook;

    private View mEmptyView;

    private ParamEntity mParamEntity;
    /**
     * Directory currently shown; every navigation handler updates it before reloading the listing.
     */
    private String mPath;
    private PathAdapter mPathAdapter;
    /**
     * Listing for mPath; adapter click positions index into it, so it must be replaced whenever
     * the adapter data is.
     */
    private List<File> mListFiles;
    private LFileFilter mFilter;
    private NSFilePickerListener listener;
    private final String TAG = "FilePickerLeon";

    private NSHorizontalNavigationView nsDocumentNvHierarchy;
    private LinearLayout titleText;
    private RelativeLayout topbarLayout;
    NSPopMenu middlePopup;

    /**
     * The entity goes under the "param" key that onCreate reads back, so the fragment must be
     * built here for getArguments to be non-null.
     */
    public static SDCardFilePickerFragment newInstance(ParamEntity paramEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", paramEntity);
        SDCardFilePickerFragment fragment = new SDCardFilePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setFilePickerListener(NSFilePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParamEntity = (ParamEntity) this.getArguments().getSerializable("param");
        mPath = mParamEntity.getPath();
        // With no start path given, browsing starts at the external storage root.
        if (StringUtils.isEmpty(mPath)) {
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_lfile_picker, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateAddButton();
        // If storage is not mounted, only a toast is shown: filter, adapter and listeners stay
        // unset, so list taps do nothing and onBackPressed returns false.
        if (!checkSDState()) {
            NSToast.show(R.string.NotFoundPath);
        } else {
            mTvPath.setText(mPath);
            refreshnNvigationBar(mPath);
            //create filter
            mFilter = new LFileFilter(mParamEntity.getFileTypes());
            //get data
            mListFiles = FileUtils.getFileListByDirPath(mPath, mFilter);

            //set adapter
            mPathAdapter = new PathAdapter(mListFiles, this, mFilter, mParamEntity.isMutilyMode(), mParamEntity.getFileSize(), mParamEntity.getMaxNum());
            //set layout manager
            mRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            //set icon style
            mPathAdapter.setmIconStyle(mParamEntity.getIconStyle());
            mRecylerView.setAdapter(mPathAdapter);

            mRecylerView.setmEmptyView(mEmptyView);

            initListener();
        }
    }

    private void updateAddButton() {
        // In single mode the add button is never used; in multi mode it keeps the layout's
        // visibility until the first toggle sets it.
        if (!mParamEntity.isMutilyMode()) {
            mBtnAddBook.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent is null at the filesystem root, where the tap is ignored.
                String parentPath = new File(mPath).getParent();
                if (parentPath == null) {
                    return;
                }

                mPath = parentPath;
                mListFiles = FileUtils.getFileListByDirPath(mPath, mFilter);
                // Reloads the parent listing and clears the adapter's all-selected flag;
                // mListNumbers is kept.
                mPathAdapter.setmListData(mListFiles, mListNumbers);
                mPathAdapter.updateAllSelelcted(false);
                mRecylerView.scrollToPosition(0);
                setShowPath(mPath);
            }
        });

        mPathAdapter.setOnItemClickListener(new PathAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {

                // Multi mode: a directory tap navigates, a file tap toggles its path in the
                // selection.
                if (mParamEntity.isMutilyMode()) {

                    if (mListFiles.get(position).isDirectory()) {
                        //enter next directory
                        chekInDirectory(position);
                        mPathAdapter.updateAllSelelcted(false);
                    } else {
                        if (mListNumbers.contains(mListFiles.get(position).getAbsolutePath())) {
                            mListNumbers.remove(mListFiles.get(position).getAbsolutePath());
                        } else {
                            mListNumbers.add(mListFiles.get(position).getAbsolutePath());
                        }

                        if (mParamEntity.getAddText() != null) {
                            // The label shows count over limit, e.g. two picked with maxNum 5
                            // gives "(2/5)" after the custom or default text.
                            mBtnAddBook.setText(mParamEntity.getAddText() + "(" + mListNumbers.size() + "/" + mParamEntity.getMaxNum() + ")");
                        }else {
                            mBtnAddBook.setText(getString(R.string.Selected) + "(" + mListNumbers.size() + "/" + mParamEntity.getMaxNum() + ")");
                        }

                        // The button is hidden again once the last selected file is untoggled.
                        if(mListNumbers.size() == 0){
                            mBtnAddBook.setVisibility(View.GONE);
                        }else {
                            mBtnAddBook.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Single mode: a file tap adds its path and finishes at once, with no confirm
                    // button.
                    if (mListFiles.get(position).isDirectory()) {
                        //enter next directory
                        chekInDirectory(position);
                    } else {
                        //Finish
                        mListNumbers.add(mListFiles.get(position).getAbsolutePath());
                        chooseDone();
                    }
                }
            }
        });

        mBtnAddBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows the caller's not-found text if set, else the default
                // message, and nothing is delivered.
                if (mListNumbers.size() == 0) {
                    String notFoundfile = mParamEntity.getNotFoundFiles();
                    if (TextUtils.isEmpty(notFoundfile)) {
                        NSToast.show(R.string.NotFoundBooks);
                    } else {
                        NSToast.show(notFoundfile);
                    }
                } else {
                    chooseDone();
                }
            }
        });
    }

    /**
     * Enters the directory at position; mPath is set first so the breadcrumb and listing both
     * reflect the new folder.
     */
    private void chekInDirectory(int position) {
        mPath = mListFiles.get(position).getAbsolutePath();
        setShowPath(mPath);
        mListFiles = FileUtils.getFileListByDirPath(mPath, mFilter);
        mPathAdapter.setmListData(mListFiles, mListNumbers);
        mPathAdapter.notifyDataSetChanged();
        mRecylerView.scrollToPosition(0);
    }

    private void chooseDone() {
        // A maxNum of 0 or less means no limit; with maxNum 3 and four paths chosen the toast
        // shows and the listener is not called.
        if (mParamEntity.getMaxNum() > 0 && mListNumbers.size() > mParamEntity.getMaxNum()) {
            NSToast.show(R.string.OutSize);
            return;
        }
        // Without a listener the selection is silently not delivered.
        if (listener != null) {
            listener.onSelectDone(mListNumbers);
        }
    }

    /**
     * Reads mParamEntity, so it needs onCreate to have run.
     */
    private void initView(View rootView) {
        nsDocumentNvHierarchy = rootView.findViewById(R.id.navigationBar);
        mRecylerView = (EmptyRecyclerView) rootView.findViewById(R.id.recylerview);
        mBtnAddBook = (TextView) rootView.findViewById(R.id.ns_sdk_righttitle);
        mTvPath = (TextView) rootView.findViewById(R.id.tv_path);
        mTvBack = (TextView) rootView.findViewById(R.id.tv_back);
        mEmptyView = rootView.findViewById(R.id.empty_view);

        if (mParamEntity.getAddText() != null) {
            mBtnAddBook.setText(mParamEntity.getAddText());
        }
        titleText = rootView.findViewById(R.id.ns_sdk_topbar_centertitle);
        topbarLayout = rootView.findViewById(R.id.topbar);
        //弹出框
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two menu entries: index 0 is the root path, index 1 the app files; only index 1
                // acts, calling onSwitch(false), and any tap dismisses the popup.
                final ArrayList<String> showMenus = new ArrayList<>();
                showMenus.add(v.getContext().getString(R.string.rootPath));
                showMenus.add(v.getContext().getString(R.string.appFile));
                DisplayMetrics metric = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                final int width = metric.widthPixels; // 屏幕宽度（像素）
                final int height = metric.heightPixels; // 屏幕高度（像素）
                // The popup is built once, on the first tap, with the screen size measured then;
                // later taps reuse it.
                if (middlePopup == null) {
                    middlePopup = new NSPopMenu(getContext(), width, height, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 1) {
                                if (listener != null) {
                                    listener.onSwitch(false);
                                }
                            }
                            middlePopup.dismiss();
                        }
                    }, showMenus, 0);
                }
                middlePopup.show(topbarLayout);
            }
        });
        //左上角返回按钮
        LinearLayout imageReturnLayout = rootView.findViewById(R.id.ns_sdk_img_back_layout);
        // The top-left back area only notifies the listener; the fragment does not close itself.
        imageReturnLayout.setOnClickListener(new View.OnClickListener() { // 返回按钮
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private boolean checkSDState() {
        // Only MEDIA_MOUNTED counts as usable, so read-only storage is treated as missing.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private void setShowPath(String path) {
        refreshnNvigationBar(path);
    }

    /**
     * Returns true when it handled back by going up one folder; returns false before the adapter
     * exists, at the storage root or at the filesystem root, leaving back to the host.
     */
    @Override
    public boolean onBackPressed() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String pathParent = rootPath;
        // The root test is exact string equality against the storage path.
        if (mPathAdapter == null || mPath.equals(pathParent) || new File(mPath).getParent() == null) {
            return false;
        } else {
            mPath = new File(mPath).getParent();
            mListFiles = FileUtils.getFileListByDirPath(mPath, mFilter);
            mPathAdapter.setmListData(mListFiles, mListNumbers);
            mPathAdapter.updateAllSelelcted(false);
            mRecylerView.scrollToPosition(0);
            setShowPath(mPath);
            return true;
        }
    }
    /**
     * Builds the breadcrumb: the storage root prefix is replaced by the rootPath label and the
     * rest split on "/". With root "/storage/emulated/0", label "Root" and path
     * "/storage/emulated/0/Download/Books" the items are Root, Download, Books. replaceFirst reads
     * root as a regular expression.
     */
    void refreshnNvigationBar(String path) {
        final String rootname = getResources().getString(R.string.rootPath);
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path1 = path.replaceFirst(root, rootname);
        String[] strs = path1.split("/");
        final ArrayList<String> folderNameList = new ArrayList<String>();
        for (String s : strs) {
            folderNameList.add(s);
        }
        nsDocumentNvHierarchy.initData(folderNameList);
        // The click listener is replaced on each refresh so it captures this path and its folder
        // list.
        nsDocumentNvHierarchy.setOnItemClickListener(new NSHorizontalNavigationView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                String newpath;
                // Item 0 is the label and always maps back to the storage root.
                if (pos == 0) {
                    //rootPath
                    newpath = root;
                } else {
                    // Walks up from the parent of the shown path until a folder ends with the
                    // tapped name. In the example, tapping Download matches
                    // "/storage/emulated/0/Download" on the first step; tapping Books, the current
                    // folder, never matches and stops at the root, doing nothing.
                    File file = new File(path);
                    // walk up until the clicked folder is reached, giving up at the root
                    do {
                        file = file.getParentFile();
                        if (file == null) return;
                        if (file.getAbsolutePath().endsWith(folderNameList.get(pos))) {
                            newpath = file.getAbsolutePath();
                            break;
                        }
                        // The match is checked before this stop, and the root comparison ignores
                        // case.
                        if(file.getAbsolutePath().equalsIgnoreCase(root)) return;
                    } while(true);
                }
                // Same reload steps as the back handlers: new listing, cleared all-selected flag,
                // scroll to top and breadcrumb refresh.
                mPath = newpath;
                mListFiles = FileUtils.getFileListByDirPath(mPath, mFilter);
                mPathAdapter.setmListData(mListFiles, mListNumbers);
                mPathAdapter.updateAllSelelcted(false);
                mRecylerView.scrollToPosition(0);
                setShowPath(mPath);
            }
        });
    }
}
