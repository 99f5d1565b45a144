/*
 * Lets the user browse personal-space folders and choose a destination for one of three actions,
 * picked from the bundle info in initData: publishing the first selected document into the folder,
 * starting personal uploads of local documents into it, or sending a file operation request with
 * the selected document and folder ids. Navigation runs through handler messages. A list click, a
 * breadcrumb click or a refresh posts code 5633 with a folder id and name. handleMessage turns
 * that into a list request, and the 1501 reply replaces currentFolder and redraws the list, the
 * title and the breadcrumb. Creating a folder sends an operation request, and a successful 1502
 * reply reloads the current folder.
 */
package com.obvivex.appnest.document.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentPublishManager;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.R2;
import com.obvivex.appnest.document.adapter.NSDocumentSimpleListAdapter;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSMoveSuccessEvent;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqEvent;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorRsp;
import com.obvivex.appnest.document.net.NSDocumentPublishReqInfo;
import com.obvivex.appnest.document.net.NSDocumentPublishRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择目标文件夹界面
 */
public class NSDocumentSelectFolderment extends NSBaseBackFragment {
    @BindView(R2.id.nsTitleBar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.nsDocumentNvHierarchy)
    NSHorizontalNavigationView nsDocumentNvHierarchy;
    @BindView(R2.id.listViewShareFile)
    ListView listViewShareFile;
    @BindView(R2.id.txtSave)
    TextView txtSave;
    @BindView(R2.id.txtNewFolder)
    TextView txtNewFolder;
    /**
     * Kept from ButterKnife.bind in onCreateView and released in onDestroyView; the bound views
     * are only valid between those two points.
     */
    Unbinder unbinder;

    NSDocumentSimpleListAdapter nsDocumentSimpleListAdapter;

    /**
     * 是否是个人文档
     */
    public boolean isPersonal = false;
    /**
     * The folder being shown. It starts at the root in initData and is replaced on each successful
     * 1501 reply. The save actions and new-folder requests all use its folderid as the
     * destination.
     */
    NSFolder currentFolder;
    /**
     * The bundle info cast in initData. It supplies the mode flags, operatortype, isPublicFile and
     * the selected items, and its own folder list is shown first.
     */
    public NSGetDocumentListRspInfo currentRsp;
    /**
     * The selected items. Any folders among them are filtered out of every listing; in publish
     * mode only the first element is used.
     */
    public ArrayList<NSFile> currentMoveFile;
    public ArrayList<NSDocument> currentUploadFile;

    /**
     * initData checks isPublishFile first, so at most one of these flags becomes true. If neither
     * is set, the save button sends the operation request.
     */
    private boolean isPublishFile ;
    private boolean isSaveToCloudFile;

    @Override
    public void onResume() {
        super.onResume();
        // Calls setUserVisibleHint(true) again only when the hint is already true, so a hidden
        // page is never marked visible here.
        if (getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_fragment_select_folder_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.title.setText(R.string.ns_document_personal_file);
        nsTitleBar.rightText.setText(R.string.ns_sdk_str_cancel);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        // Both calls need the bound views, so they must stay after ButterKnife.bind. initData also
        // draws the first listing from the bundle without a network request.
        initClickEvent();
        initData();
        return attachToSwipeBack(view);
    }

    public void initClickEvent() {
        // The cancel text and the back icon both finish the whole host activity instead of popping
        // this fragment; the cast assumes the context is an Activity.
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        nsTitleBar.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        txtNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.ns_document_str_newfolder);
                // A new EditText is created for each dialog and read only when OK is pressed.
                final EditText edit = new EditText(context);
                edit.setHint(R.string.ns_document_str_newfolder);
                builder.setView(edit);
                builder.setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NSDocumentOperatorReqInfo reqInfo = new NSDocumentOperatorReqInfo();
                        reqInfo.type = 2;
                        // 新建文件夹
                        reqInfo.operatortype = 3;
                        reqInfo.newname = edit.getText().toString();
                        // A blank name falls back to the default new-folder string, so the request
                        // always carries a name.
                        if (NSStringUtils.isEmpty(reqInfo.newname)) {
                            reqInfo.newname = getResources().getString(R.string.ns_document_str_newfolder);
                        }
                        // If currentFolder is null, destfolderid stays unset in the request.
                        if (currentFolder != null) {
                            reqInfo.destfolderid = currentFolder.folderid;
                        }
                        NSDocumentOperatorReqEvent nsDocumentOperatorReqEvent = new NSDocumentOperatorReqEvent(reqInfo);
                        NSDocumentOperatorRsp nsDocumentOperatorRsp = new NSDocumentOperatorRsp();
                        // The result comes back through handleMessage, which reloads the current
                        // folder on success so the new folder appears.
                        sendHttpMsg(nsDocumentOperatorReqEvent, nsDocumentOperatorRsp);
                    }
                });
                builder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPublishFile){
                    // Publishing needs the first selected item to be an NSDocument. Otherwise the
                    // click does nothing and the screen stays open.
                    if (currentMoveFile != null && currentMoveFile.size() > 0 && currentMoveFile.get(0) instanceof NSDocument) {
                        NSDocument document = (NSDocument) currentMoveFile.get(0);
                        NSDocumentPublishReqInfo reqinfo = new NSDocumentPublishReqInfo();
                        // fileid is sent only when the document has an id, while im_file is always
                        // copied.
                        if(!NSStringUtils.isEmpty(document.documentid)) {
                            reqinfo.fileid = document.documentid;
                        }
                        reqinfo.folderid = currentFolder.folderid;
                        reqinfo.im_file = document.im_file;
                        reqinfo.transfer = 1;
                        // The activity finishes after any reply, OK or not; only the toast
                        // differs.
                        NSDocumentPublishManager.getInstance().publishDocument(reqinfo, new NSDocumentPublishRsp() {
                            @Override
                            public void onSuccess(Response response) {
                                if (this.isOK()) {
                                    NSToast.show(R.string.ns_document_str_savesuccess);
                                } else {
                                    NSToast.show(R.string.ns_document_str_fail);
                                }
                                NSDocumentSelectFolderment.this.getActivity().finish();
                            }
                        });
                    }
                }else if (isSaveToCloudFile){
                    // Each local document starts its own personal upload into the chosen folder.
                    // An empty or null list skips the uploads and the toast, but the activity
                    // still finishes.
                    if (currentUploadFile != null && currentUploadFile.size() > 0 ) {
                        for (NSDocument document : currentUploadFile){
                            NSDocumentPublishManager.getInstance().uploadToPersonal(document.docLocalPath, currentFolder.folderid);
                        }
                        NSToast.show(R.string.ns_document_str_startupload);
                    }
                    getActivity().finish();
                }else{
                    // Sorts the selection into document ids and folder ids; an item that is
                    // neither type is left out of both lists.
                    NSDocumentOperatorReqInfo reqinfo = new NSDocumentOperatorReqInfo();
                    reqinfo.documentids = new ArrayList<>();
                    reqinfo.folderids = new ArrayList<>();
                    for (NSFile file : currentMoveFile) {
                        if (file instanceof NSDocument) {
                            reqinfo.documentids.add(((NSDocument) file).documentid);
                        }
                        if (file instanceof NSFolder) {
                            reqinfo.folderids.add(((NSFolder) file).folderid);
                        }
                    }
                    // operatortype 1 gives type 2 and any other value gives type 3, and
                    // isPublicFile overrides both to 1. For example, operatortype 4 with
                    // isPublicFile true sends type 1.
                    if (currentRsp.operatortype == 1) {
                        reqinfo.type = 2;
                    } else {
                        reqinfo.type = 3;
                    }
                    if (currentRsp.isPublicFile) {
                        reqinfo.type = 1;
                    }
                    reqinfo.destfolderid = currentFolder.folderid;
                    reqinfo.operatortype = currentRsp.operatortype;
                    NSDocumentOperatorReqEvent nsDocumentOperatorReqEvent = new NSDocumentOperatorReqEvent(reqinfo);
                    // This request is sent through NSHttpHandler with its own callback, so its
                    // result is handled here rather than in handleMessage.
                    NSHttpHandler.getInstance().sendMessage(nsDocumentOperatorReqEvent, new NSDocumentOperatorRsp() {

                        @Override
                        public void onSuccess(Response response) {
                            if (isOK()) {
                                NSToast.show(R.string.ns_document_str_success);
                                // The NSMoveSuccessEvent goes out on the default EventBus before
                                // the activity finishes, so subscribers elsewhere learn of the
                                // success.
                                EventBus.getDefault().post(new NSMoveSuccessEvent());
                                ((Activity) NSDocumentSelectFolderment.this.getContext()).finish();
                            } else {
                                // On failure the screen stays open. The server's message is shown,
                                // or the generic failure string when that message is empty.
                                String msg = getResultMessage();
                                NSToast.show(NSStringUtils.isEmpty(msg) ? NSDocumentSelectFolderment.this.getContext().getString(R.string.ns_document_str_fail) : msg);
                            }
                        }

                        @Override
                        public void onError(Response response) {
                            String msg = getResultMessage();
                            NSToast.show(NSStringUtils.isEmpty(msg) ? NSDocumentSelectFolderment.this.getContext().getString(R.string.ns_document_str_fail) : msg);
                        }
                    }, null, v.getContext());
                }
            }
        });
    }

    protected void initData() {
        // The root folder with the personal-files title is the starting point, before any 1501
        // reply replaces it.
        currentFolder = new NSFolder();
        currentFolder.folderid = NSFolder.ROOT_FOLDER_ID;
        currentFolder.foldername = getString(R.string.ns_document_personal_file);
        // Casts without a check, so the caller must pass an NSGetDocumentListRspInfo as the bundle
        // info.
        currentRsp = (NSGetDocumentListRspInfo) mNSBaseBundleInfo;
        if (currentRsp.isPublishFile){
            isPublishFile = true;
        }else if (currentRsp.isSaveToCloudFile){
            isSaveToCloudFile = true;
        }
        if (currentRsp.isPersonal) {
            isPersonal = true;
        }
        currentMoveFile = currentRsp.currentMoveFile;
        currentUploadFile = currentRsp.currentUploadFile;
        nsDocumentSimpleListAdapter = new NSDocumentSimpleListAdapter(getContext());
        nsDocumentSimpleListAdapter.showTime = true;
        nsDocumentSimpleListAdapter.isPersonal = isPersonal;
        listViewShareFile.setAdapter(nsDocumentSimpleListAdapter);
        refreshCurrentFolder(currentRsp);
        // operatortype 5 only changes the button label; the click handling is the same.
        if (currentRsp.operatortype == 5) {
            txtSave.setText(R.string.ns_document_str_save);
        }
        listViewShareFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NSBaseBundleInfo nsBaseBundleInfo = nsDocumentSimpleListAdapter.getData(position);
                // Only folder rows navigate; tapping a document row does nothing.
                if (nsBaseBundleInfo instanceof NSFolder) {
                    NSFolder nsFolder = (NSFolder) nsBaseBundleInfo;
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("folderid", nsFolder.folderid);
                    bundle.putString("foldername", nsFolder.foldername);
                    msg.what = 5633;
                    // arg1 becomes the request type in the 5633 branch of handleMessage; every
                    // navigation path in this class uses 2.
                    msg.arg1 = 2;
                    msg.setData(bundle);
                    sendHandlerMessage(msg);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 文件夹列表请求返回
            case 1501:
                // A message whose obj is not the expected response type is dropped without
                // feedback.
                if (msg.obj instanceof NSGetDocumentListRsp) {
                    NSGetDocumentListRsp rsp = (NSGetDocumentListRsp) msg.obj;
                    if (rsp.isOK()) {
                        NSGetDocumentListRspInfo nsGetDocumentListRspInfo = rsp.nsGetDocumentListRspInfo;
                        // The folder attached to the response in the 5633 branch becomes current,
                        // so the title and breadcrumb follow the folder that was requested, not
                        // the one that was shown before.
                        currentFolder = rsp.currentFolder;
                        refreshCurrentFolder(nsGetDocumentListRspInfo);
                    } else {
                        String msgTxt = rsp.getResultMessage();
                        // An empty server message produces a toast with an empty string.
                        NSToast.show(NSStringUtils.isEmpty(msgTxt) ? "" : msgTxt);
                    }
                }
                break;
            // 文件操作请求返回
            case 1502:
                if (msg.obj instanceof NSDocumentOperatorRsp) {
                    NSDocumentOperatorRsp rsp = (NSDocumentOperatorRsp) msg.obj;
                    if (rsp.isOK()) {
                        // A successful operation, such as creating a folder, re-posts 5633 for the
                        // current folder so the list reloads.
                        refreshCurrentFolder();
                    } else {
                        String msgTxt = rsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(msgTxt) ? "" : msgTxt);
                    }
                }
                break;
            // 请求指定文件夹下的列表
            case 5633:
                NSGetDocumentListReqInfo reqinfo = new NSGetDocumentListReqInfo();
                NSFolder nsFolder = new NSFolder();
                reqinfo.type = msg.arg1;
                // Without a data bundle, the folder id and name stay null in both the request and
                // the attached folder.
                if (msg.getData() != null) {
                    nsFolder.folderid = msg.getData().getString("folderid");
                    nsFolder.foldername = msg.getData().getString("foldername");
                    reqinfo.folderid = msg.getData().getString("folderid");
                }
                reqinfo.onlyfolder = 1;
                NSGetDocumentListReqEvent nsGetDocumentListReqEvent = new NSGetDocumentListReqEvent(reqinfo);
                NSGetDocumentListRsp nsGetDocumentListRsp = new NSGetDocumentListRsp();
                // Attaching the target folder to the response object is how the 1501 branch learns
                // which folder the returned list belongs to.
                nsGetDocumentListRsp.currentFolder = nsFolder;
                sendHttpMsg(nsGetDocumentListReqEvent, nsGetDocumentListRsp);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Uses the same message shape as a list click, with arg1 2, so a refresh and a navigation lead
     * to the same request.
     */
    public void refreshCurrentFolder() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("folderid", currentFolder.folderid);
        bundle.putString("foldername", currentFolder.foldername);
        msg.what = 5633;
        msg.arg1 = 2;
        msg.setData(bundle);
        sendHandlerMessage(msg);
    }

    /**
     * Removes each selected folder from the listing so it is not offered as a destination; this
     * changes the response's folderlist in place. The loop stops after the first id match because
     * removing shifts the indices. For example, selected folders A and B with listing [A, C, B]
     * leave [C].
     */
    void refreshCurrentFolder(NSGetDocumentListRspInfo nsGetDocumentListRspInfo) {
        if (currentMoveFile != null) {
            //如果是文件夹，它就不会出现在列表中
            for (NSFile nsFile : currentMoveFile) {
                if (nsFile instanceof NSFolder) {
                    NSFolder moveFolder =(NSFolder) nsFile;
                    for (int i = 0; i < nsGetDocumentListRspInfo.folderlist.size(); i++) {
                        NSFolder folder = nsGetDocumentListRspInfo.folderlist.get(i);
                        if (folder.folderid.equals(moveFolder.folderid)) {
                            nsGetDocumentListRspInfo.folderlist.remove(folder);
                            break;
                        }
                    }
                }
            }
        }
        nsDocumentSimpleListAdapter.setData(nsGetDocumentListRspInfo.folderlist, nsGetDocumentListRspInfo.documentlist);
        nsDocumentSimpleListAdapter.notifyDataSetChanged();
        nsTitleBar.title.setText(currentFolder.foldername);
        // The breadcrumb appears only away from the root and only when the reply has a full id
        // path.
        if (!currentFolder.folderid.equals(NSFolder.ROOT_FOLDER_ID) && NSStringUtils.isNotEmpty(nsGetDocumentListRspInfo.fullfolderid)) {
            String[] nms = nsGetDocumentListRspInfo.fullfoldername.split(":");
            String[] ids = nsGetDocumentListRspInfo.fullfolderid.split(":");
            final ArrayList<String> folderNameList = new ArrayList<>();
            final ArrayList<String> folderIDList = new ArrayList<>();
            // The root is added at index 0 of both lists so that positions match the navigation
            // view's items. For example, names "Work:Reports" and ids "f1:f2" give names [personal
            // files, Work, Reports] and ids [ROOT, f1, f2]. The two paths must split into the same
            // number of parts, or a click lands on a mismatched id.
            folderNameList.add(getString(R.string.ns_document_personal_file));
            folderIDList.add(NSFolder.ROOT_FOLDER_ID);
            for (String nm : nms) {
                folderNameList.add(nm);
            }
            for (String id : ids) {
                folderIDList.add(id);
            }
            nsDocumentNvHierarchy.initData(folderNameList);
            nsDocumentNvHierarchy.setVisibility(View.VISIBLE);
            nsDocumentNvHierarchy.setOnItemClickListener(new NSHorizontalNavigationView.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // A breadcrumb click posts the same 5633 request as a list click, for the id
                    // and name at that position.
                    NSFolder nsFolder = new NSFolder();
                    nsFolder.folderid = folderIDList.get(position);
                    nsFolder.foldername = folderNameList.get(position);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("folderid", nsFolder.folderid);
                    bundle.putString("foldername", nsFolder.foldername);
                    msg.what = 5633;
                    msg.arg1 = 2;
                    msg.setData(bundle);
                    sendHandlerMessage(msg);
                }
            });
        } else {
            // At the root, or when the reply has no id path, the breadcrumb is hidden instead of
            // left showing the previous folder's path.
            nsDocumentNvHierarchy.setVisibility(View.GONE);
        }
    }
}
