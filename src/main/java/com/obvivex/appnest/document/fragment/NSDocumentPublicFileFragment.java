/*
 * Shows one folder of the public document space as a list, built from the NSGetDocumentListRspInfo
 * handed in as the page's bundle info. From that list the user can open subfolders, open or
 * download documents, and save items into the personal space. Opening a subfolder sends a list
 * request; handleMessage takes the answer and navigates to a fresh instance of this same fragment,
 * so nested folders form a stack of pages. The static openPages list tracks that stack: it is
 * cleared when a root page is created, added to in onCreateView and pruned in onDestroy, and the
 * breadcrumb bar searches it for the page to close. Saving first asks for the personal root's
 * folders, and that answer goes on to the folder-picker activity with the file held in
 * currentSaveFile.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocConstants;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.adapter.NSDocumentPublicFileListAdapter;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 公共文件（/document/appnest/document/publicfile/fragment，参数为公共空间的 NSGetDocumentListRspInfo）：
 * 按服务器的权限逐级浏览公共空间，打开（先下载）文档，或把文件保存到个人空间
 */
public class NSDocumentPublicFileFragment extends NSBaseBackFragment {

    /** 打开着的公共文件页，按打开顺序；面包屑据此关闭上层页面 */
    private static final ArrayList<NSDocumentPublicFileFragment> openPages = new ArrayList<>();

    /**
     * Package-private so that breadcrumb handlers of other pages, reached through openPages, can
     * compare its folderid with the id of a tapped crumb.
     */
    NSFolder currentFolder;
    private NSDocumentPublicFileListAdapter adapter;
    /**
     * Holds the item chosen in saveFile until the personal-root response arrives in handleMessage;
     * a second saveFile before then replaces it.
     */
    private ArrayList<NSFile> currentSaveFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_fragment_sharefile_list_layout, container, false);
        NSTitleBar titleBar = view.findViewById(R.id.ns_title_bar);
        titleBar.initTitleBar(this);
        view.findViewById(R.id.ns_document_edit_search).setVisibility(View.GONE);
        // The page must be opened with an NSGetDocumentListRspInfo whose currentFolder is set;
        // handleMessage copies it in before navigating here.
        NSGetDocumentListRspInfo rspInfo = (NSGetDocumentListRspInfo) mNSBaseBundleInfo;
        currentFolder = rspInfo.currentFolder;
        // A root page starts a new browse, so pages left from an earlier one are dropped from
        // openPages before this one is added.
        if (NSFolder.ROOT_FOLDER_ID.equals(currentFolder.folderid)) {
            titleBar.title.setText(R.string.ns_document_public_file);
            openPages.clear();
        } else {
            titleBar.title.setText(currentFolder.foldername);
        }
        openPages.add(this);

        NSHorizontalNavigationView hierarchy = view.findViewById(R.id.NsHorizontalNavigationView_DocumentHierarchy);
        // At the root, fullfolderid is empty and the breadcrumb bar is hidden.
        if (NSStringUtils.isNotEmpty(rspInfo.fullfolderid)) {
            ArrayList<String> names = new ArrayList<>();
            // Names and ids are built in parallel with the root entry at index 0, so bar position
            // i maps to ids.get(i). For fullfoldername "A:B" and fullfolderid "1:2", the bar shows
            // [public file, A, B] with ids [ROOT, 1, 2].
            final ArrayList<String> ids = new ArrayList<>();
            names.add(getString(R.string.ns_document_public_file));
            ids.add(NSFolder.ROOT_FOLDER_ID);
            for (String name : rspInfo.fullfoldername.split(":")) {
                names.add(name);
            }
            for (String id : rspInfo.fullfolderid.split(":")) {
                ids.add(id);
            }
            hierarchy.initData(names);
            hierarchy.setOnItemClickListener(new NSHorizontalNavigationView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Hands the first open page showing the tapped folder to closeFragment and
                    // stops. Tapping the last crumb, which is this page's own folder, matches only
                    // this page and so does nothing.
                    for (NSDocumentPublicFileFragment page : openPages) {
                        if (ids.get(position).equals(page.currentFolder.folderid) && page != NSDocumentPublicFileFragment.this) {
                            closeFragment(page, getActivity(), true);
                            break;
                        }
                    }
                }
            });
        } else {
            hierarchy.setVisibility(View.GONE);
        }

        ListView listView = view.findViewById(R.id.listview_sharefile);
        adapter = new NSDocumentPublicFileListAdapter(this);
        adapter.setData(rspInfo.folderlist, rspInfo.documentlist);
        listView.setAdapter(adapter);
        // ListView shows the empty view itself whenever the adapter reports no rows.
        listView.setEmptyView(view.findViewById(R.id.ns_document_empty_view));
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing this page keeps later breadcrumb taps from matching a page that no longer
        // exists.
        openPages.remove(this);
    }

    /** 请求公共空间中的文件夹，应答后在新页面打开 */
    public void openNewFolder(NSFolder folder) {
        // Asks for the folder's contents in the public space. The rsp object carries the folder
        // through to handleMessage, which copies it into the new page's info.
        NSGetDocumentListReqInfo reqInfo = new NSGetDocumentListReqInfo();
        reqInfo.type = NSDocConstants.DOCUMENT_TYPE_PUBLIC;
        reqInfo.folderid = folder.folderid;
        NSGetDocumentListRsp rsp = new NSGetDocumentListRsp();
        rsp.type = NSDocConstants.DOCUMENT_TYPE_PUBLIC;
        rsp.currentFolder = folder;
        sendHttpMsg(new NSGetDocumentListReqEvent(reqInfo), rsp);
    }

    /** 保存到个人空间：先取个人空间的根目录，再打开选择文件夹界面 */
    void saveFile(NSFile file) {
        // The picker takes a list of items to act on, so the single file is wrapped in a
        // one-element list.
        currentSaveFile = new ArrayList<>();
        currentSaveFile.add(file);
        NSGetDocumentListReqInfo reqInfo = new NSGetDocumentListReqInfo();
        reqInfo.type = NSDocConstants.DOCUMENT_TYPE_PERSONAL;
        reqInfo.folderid = NSFolder.ROOT_FOLDER_ID;
        // onlyfolder = 1 requests folders only, as the picker lists destinations.
        reqInfo.onlyfolder = 1;
        NSGetDocumentListRsp rsp = new NSGetDocumentListRsp();
        // isSelectFoler sends this answer down the picker branch of handleMessage instead of
        // opening a public page.
        rsp.isSelectFoler = true;
        sendHttpMsg(new NSGetDocumentListReqEvent(reqInfo), rsp);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only list responses under message number 1501 are handled here; every other message goes
        // to the base class.
        if (msg.what == 1501 && msg.obj instanceof NSGetDocumentListRsp) {
            NSGetDocumentListRsp rsp = (NSGetDocumentListRsp) msg.obj;
            if (!rsp.isOK()) {
                String message = rsp.getResultMessage();
                // A failed request shows the server's message, or an empty toast text when there
                // is none, and navigates nowhere.
                NSToast.show(NSStringUtils.isEmpty(message) ? "" : message);
            } else if (rsp.isSelectFoler) {
                NSGetDocumentListRspInfo info = rsp.nsGetDocumentListRspInfo;
                // isPersonal and isPublicFile are both set because the listing is of personal
                // space while the saved item comes from the public one.
                info.currentMoveFile = currentSaveFile;
                info.operatortype = NSDocConstants.DOCUMENT_ACTION_SAVE;
                info.isPersonal = true;
                info.isPublicFile = true;
                NSRouter.navigateToActivity(getContext(), "/document/appnest/document/selectfolder/activity", info);
            } else {
                // The new page titles itself and matches breadcrumbs from currentFolder, so the
                // folder carried on rsp is copied into the info before navigating.
                rsp.nsGetDocumentListRspInfo.currentFolder = rsp.currentFolder;
                NSRouter.navigateToFragment("/document/appnest/document/publicfile/fragment", rsp.nsGetDocumentListRspInfo);
            }
            return;
        }
        super.handleMessage(msg);
    }

    /** 与个人文件相同：已下载的直接打开，可预览的预览，否则确认后下载 */
    public void clickDoc(final NSDocument document) {
        // An existing download task for this file under the document path decides the action
        // before preview or download is considered.
        NSDownloadTask task = NSDownloadManager.getInstance().getTaskByFileId(document.fileid, NSUserFileAccessor.DOCUMENT_PATH);
        if (task != null) {
            // A finished download opens the saved file. Any other state restarts the task unless
            // it is already downloading, and the user is told it is downloading.
            if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                NSFileOpener.openFile(this, new File(task.nsDownloadItemInfo.saveFileFullPath));
            } else {
                if (task.downloadState != NSDownloadTask.NSDownloadState.DOWNLOADING) {
                    task.start();
                }
                NSToast.show(R.string.ns_document_str_downloading);
            }
        } else if (document.preview == 1) {
            NSDocumentUtils.previewDocument(new NSPreviewBundle(document.documentid, document.documentname), this);
        } else {
            // Everything else needs confirmation; only the positive button starts the download,
            // and cancel just closes the dialog.
            new AlertDialog.Builder(getContext()).setTitle(R.string.ns_document_str_tip)
                    .setMessage(R.string.ns_document_str_confirm_download)
                    .setPositiveButton(R.string.ns_document_str_ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            download(document);
                        }
                    }).setNegativeButton(R.string.ns_document_str_cancel, null).create().show();
        }
    }

    private void download(NSDocument document) {
        // Checked again because the menu's download item reaches this method without going through
        // clickDoc, so an already finished file only gets a toast.
        if (NSDownloadManager.getInstance().isDownloadComplete(document.fileid, NSUserFileAccessor.DOCUMENT_PATH)) {
            NSToast.show(R.string.ns_document_file_has_download);
        } else {
            NSToast.show(getString(R.string.ns_document_str_startdownload) + document.documentname);
            // The file is fetched under DOCUMENT_PATH with the public type, the same path clickDoc
            // searches when looking up the task.
            NSDownloadManager.getInstance().downloadFile(document.fileid, document.documentname,
                    NSUserFileAccessor.DOCUMENT_PATH, NSDocConstants.DOCUMENT_TYPE_PUBLIC);
        }
    }

    public void showMoreMenu(final NSFile file) {
        NSPopWindow.Builder builder = new NSPopWindow.Builder(getActivity());
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        // Download is offered only for documents; folders get just save and cancel.
        if (file instanceof NSDocument) {
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_download), NSPopItemAction.PopItemStyle.Normal,
                    new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            download((NSDocument) file);
                        }
                    }));
        }
        builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_save), NSPopItemAction.PopItemStyle.Normal,
                new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        saveFile(file);
                    }
                }));
        builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        builder.create().show();
    }
}
