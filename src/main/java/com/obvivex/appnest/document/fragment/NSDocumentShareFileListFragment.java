/*
 * Shows the contents of one shared folder as a list and lets the user download items, save them
 * into another folder, and change or withdraw sharing on them. Most work goes through the base
 * fragment's message handler. Methods post code 5633 or 5637 with sendHandlerMessage, and
 * handleMessage turns these into HTTP requests. The response codes 1501, 1502 and 1505 then
 * refresh the adapter, open a new instance of this fragment for a subfolder, open a folder picker,
 * or open the contact selector. Each instance joins a static list in onCreate and leaves it in
 * onDestroy, so the breadcrumb bar can close back to an earlier level. A download observer reloads
 * the list when a document download finishes while this screen is on top.
 */
package com.obvivex.appnest.document.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSSearchButton;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.adapter.NSDocumentShareFileListAdapter;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.document.net.NSDocShareReqEvent;
import com.obvivex.appnest.document.net.NSDocShareReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorRsp;
import com.obvivex.appnest.document.net.NSGetDocShareDetailReqEvent;
import com.obvivex.appnest.document.net.NSGetDocShareDetailReqInfo;
import com.obvivex.appnest.document.net.NSGetDocShareDetailRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;
import com.obvivex.appnest.net.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 共享文件列表界面
 */
public class NSDocumentShareFileListFragment extends NSBaseBackFragment implements View.OnClickListener {

    /**
     * Shared by all instances and ordered by creation, so index 0 is the oldest instance still
     * alive. Entries are added in onCreate and removed in onDestroy. The breadcrumb handler in
     * initData searches this list to find which screen to close.
     */
    public static ArrayList<NSDocumentShareFileListFragment> pFileFragmentList = new ArrayList<>();

    /**
     * True after onResume and whenever the fragment is shown again, false while it is hidden. The
     * download observer reads it so that a finished download only reloads the list on the screen
     * the user is looking at.
     */
    boolean isTopFragment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here and removing in onDestroy keeps the list order the same as the order in
        // which folder screens were opened.
        pFileFragmentList.add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        isTopFragment = true;
    }

    @Override
    public boolean onBackPressedSupport() {
        // While items are being selected, back only leaves select mode and consumes the event.
        // Returning false outside select mode lets the base class handle back as usual.
        if (nsDocumentShowShareListAdapter.isSelectMode) {
            setSelectMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, isTopFragment is cleared, so download completions do not reload this
        // covered screen.
        if (hidden) {
            isTopFragment = false;
            if (this.getTopFragment().getClass().getName().equals("com.obvivex.appnest.contact.fragment.NSContactSelectFragment")) {
                return;
            }
        } else {
            isTopFragment = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ns_document_fragment_sharefile_list_layout, container, false);
        // Binding must come first, because initTitleBar, initClickEvent and initData all use the
        // bound views. The unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        nsTitleBar.initTitleBar(this);
        initClickEvent();
        initData();
        return attachToSwipeBack(rootView);
    }

    /**
     * Connects the search button to onClick and sets up the actions shown only in select mode. The
     * title bar's left text exits select mode. The bottom bar has a download action and a move
     * action, and both act on the adapter's current selection.
     */
    public void initClickEvent() {
        nsSearchButton.setOnClickListener(this);
        nsTitleBar.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectMode(false);
            }
        });
        layoutItemDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<NSFile> filelist = nsDocumentShowShareListAdapter.getSelectFilelist();
                // An empty selection does nothing and leaves select mode on.
                if (filelist.size() == 0) {
                    return;
                }
                // Only NSDocument items are collected, and documents already complete under
                // DOCUMENT_PATH are skipped so they are not queued again. Folders are dropped
                // here, but refreshBottomMenuState disables this action whenever a folder is
                // selected.
                List<NSDocument> alllist = new ArrayList<>();
                for (NSFile nsFile : filelist) {
                    if (nsFile instanceof NSDocument) {
                        NSDocument doc = (NSDocument) nsFile;
                        if (NSDownloadManager.getInstance().isDownloadComplete(doc.fileid, NSUserFileAccessor.DOCUMENT_PATH)) {
                            continue;
                        }
                        alllist.add(doc);
                    }
                }
                // Example: three documents are selected and one is already downloaded. One start
                // toast is shown and downloadFile runs twice. If all three were downloaded, only
                // the all-downloaded toast appears. Either way select mode ends afterwards.
                if (alllist.size() > 0) {
                    NSToast.show(R.string.ns_document_str_startdownload);
                    for (NSDocument file : alllist) {
                        NSDownloadManager.getInstance().downloadFile(file.fileid, file.documentname, NSUserFileAccessor.DOCUMENT_PATH, 3);
                    }
                } else {
                    NSToast.show(R.string.ns_document_str_all_file_downloaded);
                }
                setSelectMode(false);
            }
        });
        layoutItemMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<NSFile> filelist = nsDocumentShowShareListAdapter.getSelectFilelist();
                if (filelist.size() == 0) {
                    return;
                }
                // moveFile keeps the selection in currentMoveFile and posts a folder-picker
                // request. Select mode can close at once because the list is attached only when
                // the 1501 response arrives.
                moveFile(filelist);
                setSelectMode(false);
            }
        });
    }

    /**
     * Both bottom actions are enabled only when at least one item is selected and none of the
     * selected items is a folder. Example: two documents enable both actions. One document plus
     * one folder disables both, and so does an empty selection.
     */
    public void refreshBottomMenuState() {
        ArrayList<NSFile> currentList = nsDocumentShowShareListAdapter.getSelectFilelist();
        if (currentList.size() == 0) {
            layoutItemDownload.setEnabled(false);
            layoutItemMove.setEnabled(false);
            return;
        }
        boolean haveFolder = false;
        for (NSFile nsFile : currentList) {
            if (nsFile instanceof NSFolder) {
                haveFolder = true;
                break;
            }
        }
        if (haveFolder) {
            layoutItemDownload.setEnabled(false);
            layoutItemMove.setEnabled(false);
        } else {
            layoutItemDownload.setEnabled(true);
            layoutItemMove.setEnabled(true);
        }
    }

    /**
     * Switches the adapter flag and redraws every row. In select mode the title bar's back image
     * is swapped for the left text and the bottom action bar appears. Leaving select mode reverses
     * both changes.
     */
    public void setSelectMode(boolean isSelectMode) {
        nsDocumentShowShareListAdapter.isSelectMode = isSelectMode;
        nsDocumentShowShareListAdapter.notifyDataSetChanged();
        if (isSelectMode) {
            layoutBottom.setVisibility(View.VISIBLE);
            nsTitleBar.leftImage.setVisibility(View.GONE);
            nsTitleBar.leftText.setVisibility(View.VISIBLE);
        } else {
            layoutBottom.setVisibility(View.GONE);
            nsTitleBar.leftImage.setVisibility(View.VISIBLE);
            nsTitleBar.leftText.setVisibility(View.GONE);
        }
    }

    /**
     * Created in initData during onCreateView. onBackPressedSupport, setSelectMode and the
     * response handler all use it without a null check, so they depend on the view having been
     * created.
     */
    NSDocumentShareFileListAdapter nsDocumentShowShareListAdapter;
    /**
     * Taken from the bundle info in initData. Its folderid is used for in-place reloads, and other
     * instances match it when a breadcrumb item is tapped.
     */
    NSFolder currentFolder;
    /**
     * The document or folder whose menu was opened last. showMoremMenu clears both fields and then
     * sets at most one, so shareSetting and shareToContacts act on a single item.
     */
    NSDocument currentClickDocment;
    NSFolder currentClickFolder;

    /**
     * Only COMPLETE tasks whose saveUrl equals DOCUMENT_PATH cause a reload, and only while this
     * screen is on top. The observer is registered with the download manager singleton in initData
     * and must be removed in onDestroy.
     */
    final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask downloadTask) {
            if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                if (downloadTask.nsDownloadItemInfo.saveUrl.equals(NSUserFileAccessor.DOCUMENT_PATH)) {
                    if (isTopFragment)
                        refreshCurrentFolder();
                }
            }
        }
    };

    /**
     * mNSBaseBundleInfo must be an NSGetDocumentListRspInfo, otherwise the cast throws. The 1501
     * handler builds this object when it opens a subfolder with this fragment.
     */
    protected void initData() {
        NSDownloadManager.getInstance().addObserver(downloadObserver);

        NSGetDocumentListRspInfo listRspInfo = (NSGetDocumentListRspInfo) mNSBaseBundleInfo;
        currentFolder = listRspInfo.currentFolder;
        nsTitleBar.title.setText(listRspInfo.currentFolder.foldername);

        // fullfoldername and fullfolderid are parallel colon-separated paths. A root entry is
        // added at the front of both lists so their indexes stay aligned. Example: ids "a:b" and
        // names "A:B" give names [shared label, A, B] and ids [ROOT, a, b], so tapping index 2
        // looks up "b". With no path the bar is hidden.
        if (NSStringUtils.isNotEmpty(listRspInfo.fullfolderid)) {
            String[] allFolderName = listRspInfo.fullfoldername.split(":");
            String[] allFolderId = listRspInfo.fullfolderid.split(":");
            ArrayList<String> allFoderNameAry = new ArrayList<>();
            allFoderNameAry.add(getString(R.string.ns_document_share_file));
            for (String foldername : allFolderName) {
                allFoderNameAry.add(foldername);
            }
            ArrayList<String> allfolderidary = new ArrayList<>();
            allfolderidary.add(NSFolder.ROOT_FOLDER_ID);
            for (String fid : allFolderId) {
                allfolderidary.add(fid);
            }

            nsDocumentNvHierarchy.initData(allFoderNameAry);
            nsDocumentNvHierarchy.setOnItemClickListener(new NSHorizontalNavigationView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    String folderid = allfolderidary.get(index);
                    // Tapping the root entry targets the oldest instance, at index 0 of
                    // pFileFragmentList. Any other entry targets the first instance, in creation
                    // order, whose currentFolder id equals the tapped id. An empty id never
                    // matches anything.
                    if (folderid.equals(NSFolder.ROOT_FOLDER_ID)) {
                        if (pFileFragmentList.size() > 0) {
                            closeFragment(pFileFragmentList.get(0), getActivity(), true);
                            pFileFragmentList.get(0).closeFragment();
                        }
                    } else {
                        for (NSDocumentShareFileListFragment fragment : pFileFragmentList) {
                            if (NSStringUtils.isNotEmpty(folderid) && folderid.equals(fragment.currentFolder.folderid)) {
                                closeFragment(fragment, getActivity(), true);
                                break;
                            }
                        }
                    }
                }
            });
        } else {
            nsDocumentNvHierarchy.setVisibility(View.GONE);
        }

        nsDocumentShowShareListAdapter = new NSDocumentShareFileListAdapter(this);
        String useruuid = NSGlobalSet.getInstance().getUserInfo().getUserUuid();
        // This is a substring test on the whole colon-joined path, not a comparison of each
        // segment. When isMyShare stays false, showMoremMenu opens no menu for folders.
        if (NSStringUtils.areNotEmpty(useruuid) && NSStringUtils.isNotEmpty(listRspInfo.fullfolderid) && listRspInfo.fullfolderid.contains(useruuid)) {
            nsDocumentShowShareListAdapter.isMyShare = true;
        }
        // The initial rows come straight from the bundle, with no request. The empty view appears
        // whenever the adapter has no rows.
        nsDocumentShowShareListAdapter.setData(listRspInfo.folderlist, listRspInfo.documentlist);
        listViewShareFile.setAdapter(nsDocumentShowShareListAdapter);
        listViewShareFile.setEmptyView(nsDocumentEmptyview);
    }

    /**
     * Posts 5633 without a data bundle. Message.getData creates an empty Bundle, so the handler
     * finds no folderid, reloads currentFolder in place and leaves isNewFolder false. The 1501
     * response therefore updates the adapter instead of opening a new screen.
     */
    public void refreshCurrentFolder() {
        Message msg = new Message();
        // request the file list of the current folder
        msg.what = 5633;
        sendHandlerMessage(msg);
    }

    /**
     * There are three outcomes. If a task exists and is COMPLETE, the local file opens. If a task
     * exists but is unfinished, it is started unless it is already downloading, and a toast is
     * shown. With no task, a document with preview equal to 1 is previewed, and any other document
     * asks for confirmation before downloading.
     */
    public void clickDoc(final NSDocument doc) {
        NSDownloadTask downloadTask = NSDownloadManager.getInstance().getTaskByFileId(doc.fileid, NSUserFileAccessor.DOCUMENT_PATH);
        if (downloadTask != null) {
            if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                File file = new File(downloadTask.nsDownloadItemInfo.saveFileFullPath);
                NSFileOpener.openFile(this, file);
            } else {
                if (downloadTask.downloadState != NSDownloadTask.NSDownloadState.DOWNLOADING) {
                    downloadTask.start();
                }
                NSToast.show(R.string.ns_document_str_downloading);
            }
        } else {
            if (doc.preview == 1) {
                NSDocumentUtils.previewDocument(new NSPreviewBundle(doc.documentid, doc.documentname), this);
            } else {
                // Cancelling this dialog does nothing. The positive button starts the download
                // that clickDoc will later find as a task.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.ns_document_str_tip)
                        .setMessage(R.string.ns_document_str_confirm_download)
                        .setPositiveButton(R.string.ns_document_str_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int options) {
                                        NSToast.show(getString(R.string.ns_document_str_startdownload) + doc.documentname);
                                        NSDownloadManager.getInstance().downloadFile(doc.fileid, doc.documentname, NSUserFileAccessor.DOCUMENT_PATH, 3);
                                    }
                                })
                        .setNegativeButton(R.string.ns_document_str_cancel, null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * A non-empty folder id makes the 5633 handler mark the response isNewFolder. The 1501 handler
     * then opens a new instance of this fragment for that folder and leaves this list unchanged.
     */
    public void openNewFolder(String folderId, String folderName) {
        Message msg = new Message();
        msg.what = 5633;
        Bundle bundle = new Bundle();
        bundle.putString("folderid", folderId);
        bundle.putString("foldername", folderName);
        msg.setData(bundle);
        sendHandlerMessage(msg);
    }

    /**
     * Written by moveFile and read when the folder-picker response arrives in the 1501 handler.
     * showMoremMenu clears it each time a menu opens.
     */
    ArrayList<NSFile> currentMoveFile;

    /**
     * The folder id "-1" is not empty, so the 5633 handler takes the new-folder branch. The
     * isSelectFoler flag then asks for folders only and leads to the folder picker. No folder name
     * is added, so the NSFolder built for this request has a null name.
     */
    public void moveFile(ArrayList<NSFile> copymovefiles) {
        currentMoveFile = copymovefiles;
        Message msg = new Message();
        msg.what = 5633;
        Bundle bundle = new Bundle();
        bundle.putString("folderid", "-1");
        bundle.putBoolean("isSelectFoler", true);
        msg.setData(bundle);
        sendHandlerMessage(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Removes the observer from the singleton, removes this instance from the static list, and
     * releases the adapter. The null check covers an instance whose view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        pFileFragmentList.remove(this);
        if (nsDocumentShowShareListAdapter != null) {
            nsDocumentShowShareListAdapter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields must not be used, although the adapter and observer
        // stay alive until onDestroy.
        unbinder.unbind();
    }

    /**
     * Codes 5633 and 5637 send requests. Codes 1501, 1502 and 1505 carry the response object in
     * msg.obj. A response of the wrong type is ignored, and any other code goes to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1501: { // document list response
                if (msg.obj instanceof NSGetDocumentListRsp) {
                    NSGetDocumentListRsp nsGetDocumentListRsp = (NSGetDocumentListRsp) msg.obj;
                    if (nsGetDocumentListRsp.isOK()) {
                        // isNewFolder and isSelectFoler are set only in the 5633 branch, on the
                        // response object passed to sendHttpMsg. When isNewFolder is false, the
                        // reply is an in-place reload of currentFolder.
                        if (nsGetDocumentListRsp.isNewFolder) {
                            if (nsGetDocumentListRsp.isSelectFoler) {
                                // The folder picker gets the selection kept by moveFile,
                                // operatortype 5 and the personal flag, all set on the same info
                                // object that is passed to the router.
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.currentMoveFile = currentMoveFile;
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.operatortype = 5;
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.isPersonal = true;
                                NSRouter.navigateToActivity(getContext(), "/document/appnest/document/selectfolder/activity", nsGetDocumentListRsp.nsGetDocumentListRspInfo);
                            } else {
                                // The child screen's title and its refresh both read
                                // currentFolder. That folder only has the id and name set in the
                                // 5633 request.
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.currentFolder = nsGetDocumentListRsp.currentFolder;
                                NSRouter.navigateToFragment("/document/appnest/document/sharefilelist/fragment", nsGetDocumentListRsp.nsGetDocumentListRspInfo);
                            }
                        } else {
                            // Replaces the adapter's folders and documents with the reloaded
                            // contents of the current folder.
                            NSGetDocumentListRspInfo rspInfo = nsGetDocumentListRsp.nsGetDocumentListRspInfo;
                            nsDocumentShowShareListAdapter.setData(rspInfo.folderlist, rspInfo.documentlist);
                            nsDocumentShowShareListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String errorMsg = nsGetDocumentListRsp.getResultMessage();
                        // A null or empty server message still shows a toast, with an empty
                        // string.
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
            }
            // There are three cases. With no folderid, type 3 reloads currentFolder in place. With
            // a folderid and no picker flag, type 3 requests that folder for a new screen. With a
            // folderid and the picker flag, type 2 with onlyfolder 1 requests folders only. In
            // both folderid cases an NSFolder holding the bundle's id and name is stored on the
            // response.
            case 5633: { // request a document list
                NSGetDocumentListReqInfo listReqInfo = new NSGetDocumentListReqInfo();
                NSGetDocumentListRsp listRsp = new NSGetDocumentListRsp();
                Bundle folderbundle = msg.getData();
                if (folderbundle != null && NSStringUtils.isNotEmpty(folderbundle.getString("folderid"))) {
                    listRsp.isNewFolder = true;
                    if (folderbundle.getBoolean("isSelectFoler")) {
                        listReqInfo.onlyfolder = 1;
                        listRsp.isSelectFoler = true;
                        listReqInfo.type = 2;
                    } else {
                        listReqInfo.type = 3;
                    }
                    listReqInfo.folderid = folderbundle.getString("folderid");
                    NSFolder nsFolder = new NSFolder();
                    nsFolder.folderid = listReqInfo.folderid;
                    nsFolder.foldername = folderbundle.getString("foldername");
                    listRsp.currentFolder = nsFolder;
                } else {
                    listReqInfo.type = 3;
                    // currentFolder is set in initData, so this branch depends on initData having
                    // run.
                    listReqInfo.folderid = currentFolder.folderid;
                }
                sendHttpMsg(new NSGetDocumentListReqEvent(listReqInfo), listRsp);
                break;
            }
            case 1502: { // document operation response
                if (msg.obj instanceof NSDocumentOperatorRsp) {
                    NSDocumentOperatorRsp nsDocumentOperatorRsp = (NSDocumentOperatorRsp) msg.obj;
                    if (nsDocumentOperatorRsp.isOK()) {
                        // A successful operation reloads the current folder in place through
                        // another 5633 message.
                        refreshCurrentFolder();
                    } else {
                        String errorMsg = nsDocumentOperatorRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
            }
            // Either id, or both, may be present. The request is sent whenever there is a bundle,
            // and getData always returns one.
            case 5637: { // request share details
                NSGetDocShareDetailReqInfo detailReqInfo = new NSGetDocShareDetailReqInfo();
                NSGetDocShareDetailRsp rspInfo = new NSGetDocShareDetailRsp();
                Bundle sharedetailbundle = msg.getData();
                if (sharedetailbundle != null) {
                    if (NSStringUtils.isNotEmpty(sharedetailbundle.getString("folderid"))) {
                        detailReqInfo.folderid = sharedetailbundle.getString("folderid");
                    }
                    if (NSStringUtils.isNotEmpty(sharedetailbundle.getString("documentid"))) {
                        detailReqInfo.documentid = sharedetailbundle.getString("documentid");
                    }
                    sendHttpMsg(new NSGetDocShareDetailReqEvent(detailReqInfo), rspInfo);
                }
                break;
            }
            // The contact selector opens in multi-select mode with the current user excluded. The
            // departments and members the item is already shared with are preselected, so the
            // selection the user confirms becomes the full new share list that is passed to
            // shareToContacts.
            case 1505: { // share details response
                if (msg.obj instanceof NSGetDocShareDetailRsp) {
                    NSGetDocShareDetailRsp shareDetailRsp = (NSGetDocShareDetailRsp) msg.obj;
                    if (shareDetailRsp.isOK()) {
                        NSContactSelectorParam contactSelectorParam = new NSContactSelectorParam();
                        NSContactSelectorParam.NSContactIDs ids = new NSContactSelectorParam.NSContactIDs();
                        ids.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
                        contactSelectorParam.setIgnoredContacts(ids);
                        contactSelectorParam.setMultiMode(true);
                        contactSelectorParam.setSuperiorMode(false);
                        contactSelectorParam.setDeptToContacts(false);
                        contactSelectorParam.setPreSelectedDepartments(shareDetailRsp.nsGetDocShareDetailRspInfo.departments);
                        contactSelectorParam.setPreSelectedContacts(NSContactSelectorParam.NSContactIDs.from(shareDetailRsp.nsGetDocShareDetailRspInfo.members));
                        NSContactSelector.show(mActivity, this, contactSelectorParam, new NSContactSelector.OnContactSelectListener() {
                            @Override
                            public void onContactSelect(List<NSMemberInfo> members, List<NSDepartmentInfo> departments) {
                                shareToContacts(members, departments);
                            }
                        });
                    } else {
                        String errorMsg = shareDetailRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * The target is currentClickDocment or currentClickFolder, set when the item menu opened. The
     * user's own uuid is removed from the member list. Example: picking the user and two others
     * sends two uuids. The result is handled in the callback here, not in handleMessage.
     */
    private void shareToContacts(List<NSMemberInfo> memberInfos, List<NSDepartmentInfo> departmentInfos) {
        NSDocShareReqInfo shareReqInfo = new NSDocShareReqInfo();

        String myUserUuid = NSGlobalSet.getInstance().getUserInfo().getUserUuid();
        List<String> useruuids = new ArrayList<>();
        for (NSMemberInfo nsMemberInfo : memberInfos) {
            if (!Objects.equals(myUserUuid, nsMemberInfo.getUuid())) {
                useruuids.add(nsMemberInfo.getUuid());
            }
        }
        shareReqInfo.useruuids = useruuids;
        List<String> departmentids = new ArrayList<>();
        for (NSDepartmentInfo nsDepartmentInfo : departmentInfos) {
            departmentids.add(nsDepartmentInfo.getDepartmentId());
        }
        shareReqInfo.departmentids = departmentids;

        // Both id lists start empty even when only one of them is filled, so the request always
        // carries four non-null lists.
        shareReqInfo.folderids = new ArrayList<>();
        shareReqInfo.documentids = new ArrayList<>();

        if (currentClickDocment != null) {
            shareReqInfo.documentids.add(currentClickDocment.documentid);
        }
        if (currentClickFolder != null) {
            shareReqInfo.folderids.add(currentClickFolder.folderid);
        }

        // This call sends through the NSHttpHandler singleton with its own callback. It does not
        // go through the fragment's message codes, so success and failure are handled in this
        // anonymous class.
        NSDocShareReqEvent event = new NSDocShareReqEvent(shareReqInfo);
        NSHttpHandler.getInstance().sendMessage(event, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_success);
                    refreshCurrentFolder();
                } else {
                    NSToast.show(R.string.ns_document_str_share_error);
                }
            }

            @Override
            public void onError(Response response) {
                NSToast.show(R.string.ns_document_str_share_error);
            }
        }, null, getContext());
    }

    /**
     * A clicked document takes precedence over a clicked folder. If neither is set, nothing
     * happens.
     */
    public void shareSetting() {
        if (currentClickDocment != null) {
            getDocShareDetail(currentClickDocment);
        } else {
            if (currentClickFolder != null) {
                getDocShareDetail(currentClickFolder);
            }
        }
    }

    /**
     * Sends the same share request type that shareToContacts sends, but with empty user and
     * department lists and only this document's id. A click event is reported first.
     */
    public void cancelShareDocment(NSDocument docment) {
        reportClickEvent("cloud_cancelPublicFile", NSUtils.getString(R.string.cloud_cancelPublicFile));
        NSDocShareReqInfo shareReqInfo = new NSDocShareReqInfo();
        shareReqInfo.useruuids = new ArrayList<>();
        shareReqInfo.departmentids = new ArrayList<>();
        shareReqInfo.folderids = new ArrayList<>();
        shareReqInfo.documentids = new ArrayList<>();
        shareReqInfo.documentids.add(docment.documentid);
        NSDocShareReqEvent event = new NSDocShareReqEvent(shareReqInfo);
        NSHttpHandler.getInstance().sendMessage(event, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshCurrentFolder();
                } else {
                    // A failed result shows the generic fail text, while a transport error in
                    // onError shows the share-error text.
                    NSToast.show(R.string.ns_document_str_fail);
                }
            }

            @Override
            public void onError(Response response) {
                NSToast.show(R.string.ns_document_str_share_error);
            }
        }, null, getContext());
    }

    /**
     * Works like cancelShareDocment, except that the single id goes into folderids and documentids
     * stays empty.
     */
    public void cancelShareFolder(NSFolder folder) {
        reportClickEvent("cloud_cancelPublicFile", NSUtils.getString(R.string.cloud_cancelPublicFile));
        NSDocShareReqInfo shareReqInfo = new NSDocShareReqInfo();
        shareReqInfo.useruuids = new ArrayList<>();
        shareReqInfo.departmentids = new ArrayList<>();
        shareReqInfo.folderids = new ArrayList<>();
        shareReqInfo.folderids.add(folder.folderid);
        shareReqInfo.documentids = new ArrayList<>();
        NSDocShareReqEvent event = new NSDocShareReqEvent(shareReqInfo);
        NSHttpHandler.getInstance().sendMessage(event, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshCurrentFolder();
                } else {
                    NSToast.show(R.string.ns_document_str_fail);
                }
            }

            @Override
            public void onError(Response response) {
                NSToast.show(R.string.ns_document_str_share_error);
            }
        }, null, getContext());
    }

    /**
     * All three selection fields are cleared first, so a previous menu's item cannot leak into
     * shareSetting or shareToContacts. A document menu offers download and save, adds share
     * setting and cancel share when documentrole is 1, and always ends with Cancel. A folder menu
     * is built only when isMyShare is set.
     */
    public void showMoremMenu(NSFile file) {
        currentClickDocment = null;
        currentClickFolder = null;
        currentMoveFile = null;
        NSPopWindow.Builder builder = new NSPopWindow.Builder(getActivity());
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        if (file instanceof NSDocument) {
            final NSDocument nsDocument = (NSDocument) file;
            currentClickDocment = nsDocument;
            NSPopItemAction nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_download), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    // An already downloaded document only shows a toast, so tapping download twice
                    // never queues the same file again.
                    if (NSDownloadManager.getInstance().isDownloadComplete(nsDocument.fileid, NSUserFileAccessor.DOCUMENT_PATH)) {
                        NSToast.show(R.string.ns_document_file_has_download);
                    } else {
                        NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                        NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, NSUserFileAccessor.DOCUMENT_PATH, 3);
                    }
                }
            });
            builder.addItemAction(nsPopItemAction);

            nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_save), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    ArrayList<NSFile> filelist = new ArrayList<NSFile>();
                    filelist.add(nsDocument);
                    // Save goes through the same folder-picker flow as the bottom bar's move
                    // action, with a one-item list.
                    moveFile(filelist);
                }
            });
            builder.addItemAction(nsPopItemAction);

            if (nsDocument.documentrole == 1) {
                nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_share_setting), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareSetting();
                    }
                });
                builder.addItemAction(nsPopItemAction);

                nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.ns_document_str_tip)
                                .setMessage(R.string.ns_document_str_cancel_share_confirm)
                                .setPositiveButton(R.string.ns_document_str_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                cancelShareDocment(nsDocument);
                                                // The request is sent before the dialog closes, and
                                                // its result arrives later in the callback of
                                                // cancelShareDocment.
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(R.string.ns_document_str_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                .create()
                                .show();
                    }
                });
                builder.addItemAction(nsPopItemAction);
            }

            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        } else {
            // Every NSFile that is not an NSDocument is cast to NSFolder here.
            final NSFolder nsFolder = (NSFolder) file;
            currentClickFolder = nsFolder;

            // This return happens after currentClickFolder has been set but before builder.create,
            // so no menu appears for folders outside the user's own shares.
            if (nsDocumentShowShareListAdapter.isMyShare == false) return;

            // Without folderrole 1, the menu holds only the Cancel item.
            if (nsFolder.folderrole == 1) {
                NSPopItemAction nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_share_setting), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareSetting();
                    }
                });
                builder.addItemAction(nsPopItemAction);

                nsPopItemAction = new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.ns_document_str_tip)
                                .setMessage(R.string.ns_document_str_cancel_share_confirm)
                                .setPositiveButton(R.string.ns_document_str_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The folder's share is withdrawn asynchronously. On
                                                // success the callback reloads the current folder.
                                                cancelShareFolder(nsFolder);
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(R.string.ns_document_str_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                .create()
                                .show();
                    }
                });
                builder.addItemAction(nsPopItemAction);
            }
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        }
        NSPopWindow popWindow = builder.create();
        popWindow.show();
    }

    /**
     * Only the search button uses this listener. It opens the document search activity with a
     * bundle whose flag is false.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ns_document_edit_search) {
            NSBaseBundleInfo searchbb = new NSBaseBundleInfo();
            searchbb.flag = false;
            NSRouter.navigateToActivity(getContext(), "/document/appnest/document/docsearch/activity", searchbb);
        }
    }

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and stay valid until unbind in
     * onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ns_document_edit_search)
    NSSearchButton nsSearchButton;
    @BindView(R.id.NsHorizontalNavigationView_DocumentHierarchy)
    NSHorizontalNavigationView nsDocumentNvHierarchy;
    @BindView(R.id.ns_document_empty_view)
    LinearLayout nsDocumentEmptyview;
    @BindView(R.id.ns_title_bar)
    NSTitleBar nsTitleBar;
    @BindView(R.id.img_item_download)
    ImageView imgItemDownload;
    @BindView(R.id.txt_item_download)
    TextView txtItemDownload;
    @BindView(R.id.layout_item_download)
    LinearLayout layoutItemDownload;
    @BindView(R.id.img_item_move)
    ImageView imgItemMove;
    @BindView(R.id.txt_item_save)
    TextView txtItemSave;
    @BindView(R.id.layout_item_move)
    LinearLayout layoutItemMove;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.listview_sharefile)
    ListView listViewShareFile;


    /**
     * A folder is sent under the folderid key. Any other NSFile is cast to NSDocument and sent
     * under documentid. The 5637 handler reads these keys to build the share-detail request.
     */
    public void getDocShareDetail(NSFile docfile) {
        Message msg = new Message();
        msg.what = 5637;
        Bundle bundle = new Bundle();
        if (docfile instanceof NSFolder) {
            bundle.putString("folderid", ((NSFolder) docfile).folderid);
        } else {
            bundle.putString("documentid", ((NSDocument) docfile).documentid);
        }
        msg.setData(bundle);
        sendHandlerMessage(msg);
    }
}
