/*
 * Implements a search screen over either the user's personal files or the shared files; the
 * bundle's flag picks which one and is fixed when the screen is built. Typing updates
 * mTextSearched, and a 500 ms debounced runnable turns it into a search request through the
 * fragment's handler, under message code 5635. Replies come back through handleMessage and fill
 * whichever list adapter was created. Opening a folder or moving items goes through message 5633
 * and a folder listing, whose reply routes to another screen. Popup menus per item offer download,
 * rename, move, share and delete, and each successful operation calls refreshPage to rerun the
 * current search.
 */
package com.obvivex.appnest.document.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.fragment.fragmentation.NSSupportHelper;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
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
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSMediaFileUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.R2;
import com.obvivex.appnest.document.adapter.NSDocumentPersonalFileListAdapter;
import com.obvivex.appnest.document.adapter.NSDocumentShareFileListAdapter;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.document.net.NSDocShareReqEvent;
import com.obvivex.appnest.document.net.NSDocShareReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqEvent;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorRsp;
import com.obvivex.appnest.document.net.NSDocumentSearchReqEvent;
import com.obvivex.appnest.document.net.NSDocumentSearchReqInfo;
import com.obvivex.appnest.document.net.NSDocumentSearchRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.net.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The type Document search fragment.
 */
public class NSDocumentSearchFragment extends NSBaseBackFragment {
    /**
     * The Unbinder.
     */
    Unbinder unbinder;
    /**
     * The list view.
     */
    @BindView(R2.id.listView_searckapp)
    ListView listViewSearckapp;
    /**
     * The Et search.
     */
    @BindView(R2.id.et_search)
    NSSearchEditText etSearch;
    /**
     * The Iv clear text.
     */
    @BindView(R2.id.iv_clear_text)
    ImageView ivClearText;

    /**
     * The Tv cancel.
     */
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    /**
     * Only one of the two adapters is ever created, in initData, depending on the bundle flag; the
     * other stays null, and onDestroy and the 1501 reply branch rely on that null to tell the
     * modes apart.
     */
    private NSDocumentShareFileListAdapter nsDocumentShowShareListAdapter;
    private NSDocumentPersonalFileListAdapter nsDocumentPersonalFileListAdapter;

    /**
     * The Is select doc.
     */
    public boolean isSelectDoc = false;
    /**
     * Trimmed text of the search box, written by the text watcher; the debounced runnable and
     * refreshPage both read it to build the keyword, and refreshSearchData copies it into the
     * adapter with each result.
     */
    private String mTextSearched;

    /**
     * The Current move file.
     */
    ArrayList<NSFile> currentMoveFile;

    /**
     * Puts focus in the search box and raises the soft keyboard on every resume, but only while
     * the fragment reports itself visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
            etSearch.requestFocus();
            showSoftInput(etSearch);
        }
    }

    /**
     * Order matters: ButterKnife must bind the views before initView, initClickEvent and initData
     * touch them, and initData also reads mNSBaseBundleInfo, which must already be set. The
     * inflated view is returned wrapped for swipe-back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_document_fragment_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initClickEvent();
        initData();
        return attachToSwipeBack(view);
    }


    /**
     * The clear button starts hidden; the text watcher shows it again once non-blank text is
     * typed.
     */
    private void initView(View view) {
        ivClearText.setVisibility(View.GONE);
    }

    /**
     * Init click listeners.
     */

    public void initClickEvent() {

        // The watcher drives all searching. The editor action below only closes the keyboard; it
        // never starts a search itself.
        etSearch.addTextChangedListener(mTextWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key, so no further default handling runs.
                // Every other action returns false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NSKeyboardUtil.closeKeyboard(getActivity());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Init the list adapter from the bundle info.
     */

    protected void initData() {
        // A true flag means personal-file mode, which also sends search type 2 in handleMessage;
        // false means shared-file mode and type 3.
        if (((NSBaseBundleInfo) mNSBaseBundleInfo).flag) {
            nsDocumentPersonalFileListAdapter = new NSDocumentPersonalFileListAdapter(this);
            // Select mode is turned on only when param equals "true", ignoring case. Directories
            // then cannot be picked, and the cancel button is relabelled as the OK string.
            if (NSStringUtils.isNotEmpty(((NSBaseBundleInfo) mNSBaseBundleInfo).param) && ((NSBaseBundleInfo) mNSBaseBundleInfo).param.equalsIgnoreCase("true")) {
                nsDocumentPersonalFileListAdapter.isSelectMode = true;
                nsDocumentPersonalFileListAdapter.canSelectDir = false;
                tvCancel.setText(R.string.ns_document_str_ok);
            }
            listViewSearckapp.setAdapter(nsDocumentPersonalFileListAdapter);
            etSearch.setTipString(getString(R.string.ns_document_search_personal_file));
        } else {
            nsDocumentShowShareListAdapter = new NSDocumentShareFileListAdapter(this);
            listViewSearckapp.setAdapter(nsDocumentShowShareListAdapter);
            etSearch.setTipString(getString(R.string.ns_document_search_fhare_file));
        }
        // Any scroll state change, including the start of a drag, closes the keyboard so it does
        // not cover the results.
        listViewSearckapp.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NSKeyboardUtil.closeKeyboard(mActivity);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    /**
     * Refresh page.
     */
    public void refreshPage() {

        // Re-runs the last search by posting a 5635 message with the current mTextSearched. If the
        // text is empty, the 5635 case breaks without sending anything, so the list stays as it
        // is. Share, cancel-share, rename and successful 1502 replies all call this.
        Message msg = new Message();
        msg.what = 5635;
        Bundle b = new Bundle();
        b.putString("keyword", mTextSearched);
        msg.setData(b);
        sendHandlerMessage(msg);
    }

    /**
     * Sets select number.
     *
     * @param doc      the doc
     * @param addAfter the add after
     */
    public void setSelectNumber(NSDocument doc, boolean addAfter) {
        // Keeps the static selection list shared with NSDocumentPersonalFileFragment in step,
        // matching entries by documentid. With list [A]: (A, true) changes nothing, (B, true)
        // appends B, and (A, false) removes A.
        boolean addFlag = true;
        for (int i = 0; i < NSDocumentPersonalFileFragment.selectDocList.size(); i++) {
            NSDocument td = NSDocumentPersonalFileFragment.selectDocList.get(i);
            if (td.documentid.equals(doc.documentid)) {
                if (!addAfter) {
                    NSDocumentPersonalFileFragment.selectDocList.remove(td);
                }
                addFlag = false;
            }
        }
        if (addFlag && addAfter) {
            NSDocumentPersonalFileFragment.selectDocList.add(doc);
        }


    }

    /**
     * A null response clears the active adapter, setting both its data and its search text to
     * null. Otherwise it loads the response's folder list and document list together with the
     * current search text. The empty-text path in the watcher uses the null case.
     */
    private void refreshSearchData(NSDocumentSearchRsp nsDocumentSearchRsp) {
        if (((NSBaseBundleInfo) mNSBaseBundleInfo).flag) {
            if (nsDocumentSearchRsp == null) {
                nsDocumentPersonalFileListAdapter.mTextSearched = null;
                nsDocumentPersonalFileListAdapter.setData(null, null);
                nsDocumentPersonalFileListAdapter.notifyDataSetChanged();
                return;
            }
            nsDocumentPersonalFileListAdapter.mTextSearched = mTextSearched;
            // Folders and documents are handed over as two separate lists; the adapter decides how
            // to combine them.
            nsDocumentPersonalFileListAdapter.setData(nsDocumentSearchRsp.nsDocumentSearchRspInfo.folderlist, nsDocumentSearchRsp.nsDocumentSearchRspInfo.documentlist);
            nsDocumentPersonalFileListAdapter.notifyDataSetChanged();
        } else {
            if (nsDocumentSearchRsp == null) {
                nsDocumentShowShareListAdapter.mTextSearched = null;
                nsDocumentShowShareListAdapter.setData(null, null);
                nsDocumentShowShareListAdapter.notifyDataSetChanged();
                return;
            }
            nsDocumentShowShareListAdapter.mTextSearched = mTextSearched;
            nsDocumentShowShareListAdapter.setData(nsDocumentSearchRsp.nsDocumentSearchRspInfo.folderlist, nsDocumentSearchRsp.nsDocumentSearchRspInfo.documentlist);
            nsDocumentShowShareListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters are checked for null because only the one matching the mode was ever
        // created.
        if (nsDocumentPersonalFileListAdapter != null) {
            nsDocumentPersonalFileListAdapter.release();
        }
        if (nsDocumentShowShareListAdapter != null) {
            nsDocumentShowShareListAdapter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NSKeyboardUtil.closeKeyboard(getActivity());
        // Unbinding here releases the ButterKnife view references; after this point the @BindView
        // fields must not be used.
        unbinder.unbind();
    }

    /**
     * Codes 5635 and 5633 are local requests posted through sendHandlerMessage that turn into HTTP
     * calls. Codes 1501, 1502 and 1503 carry replies in msg.obj and are checked with instanceof
     * before use. Any other code falls through to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            // search request
            case 5635: {
                NSDocumentSearchReqInfo nsDocumentSearchReqInfo = new NSDocumentSearchReqInfo();
                NSDocumentSearchRsp nsDocumentSearchRsp = new NSDocumentSearchRsp();
                // The search type is taken from the mode flag: personal gives 2 and shared gives
                // 3.
                nsDocumentSearchReqInfo.type = ((NSBaseBundleInfo) mNSBaseBundleInfo).flag ? 2 : 3;
                // A missing bundle or an empty keyword ends the case without a request; an empty
                // search box therefore never reaches the server.
                if (b == null || NSStringUtils.isEmpty(b.getString("keyword"))) {
                    break;
                }
                nsDocumentSearchReqInfo.keyword = b.getString("keyword");
                // The 1503 case checks msg.obj for an NSDocumentSearchRsp, the type paired with
                // this request here.
                sendHttpMsg(new NSDocumentSearchReqEvent(nsDocumentSearchReqInfo), nsDocumentSearchRsp);
                break;
            }
            // folder listing request
            case 5633: {
                NSGetDocumentListReqInfo nsDocumentListReqInfo = new NSGetDocumentListReqInfo();
                NSGetDocumentListRsp nsGetDocumentListRsp = new NSGetDocumentListRsp();
                // A folder id is required. moveFile supplies "-1" and openNewFolder supplies the
                // tapped folder's id, so both pass this check.
                if (b == null || NSStringUtils.isEmpty(b.getString("folderid"))) {
                    break;
                }
                // isNewFolder and isSelectFoler travel on the response object itself, so the 1501
                // case can tell which kind of request produced the reply.
                nsGetDocumentListRsp.isNewFolder = true;
                // Folder picking for a move forces onlyfolder 1 and type 2 whatever the mode. A
                // plain open uses the mode's type, and a missing boolean reads as false.
                if (b.getBoolean("isSelectFoler")) {
                    nsDocumentListReqInfo.onlyfolder = 1;
                    nsGetDocumentListRsp.isSelectFoler = true;
                    nsDocumentListReqInfo.type = 2;
                } else if (((NSBaseBundleInfo) mNSBaseBundleInfo).flag) {
                    nsDocumentListReqInfo.type = 2;
                } else {
                    nsDocumentListReqInfo.type = 3;
                }
                nsDocumentListReqInfo.folderid = b.getString("folderid");
                // The requested id and name are kept on the response as currentFolder, so the
                // screen it opens can show them.
                NSFolder currentFolder = new NSFolder();
                currentFolder.folderid = nsDocumentListReqInfo.folderid;
                currentFolder.foldername = b.getString("foldername");
                nsGetDocumentListRsp.currentFolder = currentFolder;
                sendHttpMsg(new NSGetDocumentListReqEvent(nsDocumentListReqInfo), nsGetDocumentListRsp);
                break;
            }
            // folder listing response
            case 1501:
                if (msg.obj instanceof NSGetDocumentListRsp) {
                    NSGetDocumentListRsp nsGetDocumentListRsp = (NSGetDocumentListRsp) msg.obj;
                    if (nsGetDocumentListRsp.isOK()) {
                        // Only replies marked isNewFolder navigate anywhere; listing replies
                        // without that mark are accepted silently.
                        if (nsGetDocumentListRsp.isNewFolder) {
                            if (nsGetDocumentListRsp.isSelectFoler) {
                                // The items saved by moveFile go along to the folder-select screen
                                // with operatortype 1, so that screen knows what to move.
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.currentMoveFile = currentMoveFile;
                                nsGetDocumentListRsp.nsGetDocumentListRspInfo.operatortype = 1;
                                NSRouter.navigateToActivity(mActivity, "/document/appnest/document/selectfolder/activity", nsGetDocumentListRsp.nsGetDocumentListRspInfo);
                            } else {
                                // A non-null personal adapter means personal mode: open the
                                // personal folder screen and pass this fragment's isSelectDoc on.
                                // Otherwise the shared file list fragment is opened with
                                // isSelectDoc forced to false.
                                if (nsDocumentPersonalFileListAdapter != null) {
                                    nsGetDocumentListRsp.nsGetDocumentListRspInfo.currentFolder = nsGetDocumentListRsp.currentFolder;
                                    nsGetDocumentListRsp.nsGetDocumentListRspInfo.isSelectDoc = isSelectDoc;
                                    NSRouter.navigateToActivity(mActivity, "/document/appnest/document/personalfile/activity", nsGetDocumentListRsp.nsGetDocumentListRspInfo);

                                } else {
                                    nsGetDocumentListRsp.nsGetDocumentListRspInfo.currentFolder = nsGetDocumentListRsp.currentFolder;
                                    nsGetDocumentListRsp.nsGetDocumentListRspInfo.isSelectDoc = false;
                                    NSRouter.navigateToFragment("/document/appnest/document/sharefilelist/fragment", nsGetDocumentListRsp.nsGetDocumentListRspInfo);
                                }
                            }
                        }
                    } else {
                        String errMsg = nsGetDocumentListRsp.getResultMessage();
                        // When the server sends no message text, an empty string is shown instead.
                        NSToast.show(NSStringUtils.isEmpty(errMsg) ? "" : errMsg);
                    }
                }
                break;
            // file operation response
            case 1502:
                if (msg.obj instanceof NSDocumentOperatorRsp) {
                    NSDocumentOperatorRsp nsDocumentOperatorRsp = (NSDocumentOperatorRsp) msg.obj;
                    if (nsDocumentOperatorRsp.isOK()) {
                        // A successful rename, move or delete reply refreshes the current search
                        // so the list reflects the change.
                        refreshPage();
                    } else {
                        String errMsg = nsDocumentOperatorRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errMsg) ? "" : errMsg);
                    }
                }
                break;
            // search response
            case 1503:
                if (msg.obj instanceof NSDocumentSearchRsp) {
                    NSDocumentSearchRsp nsDocumentSearchRsp = (NSDocumentSearchRsp) msg.obj;
                    if (nsDocumentSearchRsp.isOK()) {
                        // Only successful replies reach the adapter; a failure shows the server
                        // message and leaves the previous results in place.
                        refreshSearchData(nsDocumentSearchRsp);
                    } else {
                        String errMsg = nsDocumentSearchRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errMsg) ? "" : errMsg);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
        }

    }


    @OnClick(R2.id.tv_cancel)
    public void cancelSearch(View v) {

        hideSoftInput();
        ((Activity) getContext()).finish();

    }

    @OnClick(R2.id.iv_clear_text)
    public void clearText(View v) {

        etSearch.setText("");

    }

    private void sendToContact(NSDocument mNSDocument) {

        // The bundle type is chosen by the file name: names that NSMediaFileUtil recognises as
        // images go as a cloud image, everything else as a cloud file. Size, file id and name are
        // passed the same way in both cases.
        NSSendToIMBundleInfo nsSendToIMBundleInfo = NSMediaFileUtil.isImageFileType(mNSDocument.documentname) ? NSSendToIMBundleInfo.cloudImageBundle(mNSDocument.size, mNSDocument.fileid, mNSDocument.documentname) :
                NSSendToIMBundleInfo.cloudFileBundle(mNSDocument.size, mNSDocument.fileid, mNSDocument.documentname);
        NSServiceProviders.getIMService().sendMessageUI(nsSendToIMBundleInfo, new NSSendCallBackListener() {
            @Override
            public void onResult(int i, String s) {
                // The success toast is shown whatever result code and text the callback receives.
                NSToast.show(R.string.ns_document_send_file_success);
            }
        });
    }

    private void shareToContacts(List<NSMemberInfo> mNSMemberInfoList, List<NSDepartmentInfo> nsDepartmentInfoList, ArrayList<NSFile> currentMoveFile, NSDocument mNSDocument, NSFolder mNSFolder) {

        NSDocShareReqInfo nsDocShareReqInfo = new NSDocShareReqInfo();
        // The logged-in user's uuid is skipped when building the member list, so sharing never
        // names yourself. Objects.equals also copes with null uuids.
        String userid = NSGlobalSet.getInstance().getUserInfo().getUserUuid();
        List<String> userid_list = new ArrayList<>();
        for (NSMemberInfo info : mNSMemberInfoList) {
            if (!Objects.equals(userid, info.getUuid())) {
                userid_list.add(info.getUuid());
            }
        }
        nsDocShareReqInfo.useruuids = userid_list;


        // Every selected department id is forwarded as is, with no filtering.
        List<String> departmentid_list = new ArrayList<>();
        for (NSDepartmentInfo departinfo : nsDepartmentInfoList) {
            departmentid_list.add(departinfo.getDepartmentId());
        }
        nsDocShareReqInfo.departmentids = departmentid_list;
        nsDocShareReqInfo.folderids = new ArrayList<>();
        nsDocShareReqInfo.documentids = new ArrayList<>();
        // The single document or folder argument is optional; the share menu entries pass exactly
        // one of them and leave currentMoveFile null.
        if (mNSDocument != null) {
            nsDocShareReqInfo.documentids.add(mNSDocument.documentid);
        }
        if (mNSFolder != null) {
            nsDocShareReqInfo.folderids.add(mNSFolder.folderid);
        }

        if (currentMoveFile != null && currentMoveFile.size() > 0) {
            for (NSFile mNSFile : currentMoveFile) {
                if (mNSFile instanceof NSDocument) {
                    nsDocShareReqInfo.departmentids.add(((NSDocument) mNSFile).documentid);
                } else if (mNSFile instanceof NSFolder) {
                    nsDocShareReqInfo.folderids.add(((NSFolder) mNSFile).folderid);
                }
            }
        }

        NSDocShareReqEvent mNSDocShareReqEvent = new NSDocShareReqEvent(nsDocShareReqInfo);
        // On success the toast and refreshPage run only when isOK reports success; a transport
        // error and a not-OK reply both show the share-error toast.
        NSHttpHandler.getInstance().sendMessage(mNSDocShareReqEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_success);
                    refreshPage();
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
     * Share docment.
     *
     * @param nsDocument the ns document
     */
    public void shareDocment(NSDocument nsDocument) {
        // Opens a multi-select contact picker that excludes the user's own login id, then shares
        // the document with the chosen members and departments.
        NSContactSelectorParam nsContactSelectorParam = new NSContactSelectorParam();
        nsContactSelectorParam.setMultiMode(true);
        nsContactSelectorParam.setSuperiorMode(false);
        nsContactSelectorParam.setDeptToContacts(false);

        NSContactSelectorParam.NSContactIDs exclusionIDs = new NSContactSelectorParam.NSContactIDs();
        exclusionIDs.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        nsContactSelectorParam.setIgnoredContacts(exclusionIDs);

        NSContactSelector.show(mActivity, this, nsContactSelectorParam, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> mNSMemberInfoList, List<NSDepartmentInfo> nsDepartmentInfoList) {
                shareToContacts(mNSMemberInfoList, nsDepartmentInfoList, null, nsDocument, null);

            }
        });


    }


    /**
     * Cancel share docment.
     *
     * @param nsDocument the ns document
     */
    public void cancelShareDocment(final NSDocument nsDocument) {
        // Sends a share request whose user and department lists are empty and which names only
        // this document id. A successful reply shows the cancel-success toast and refreshes the
        // search.
        NSDocShareReqInfo nsDocShareReqInfo = new NSDocShareReqInfo();
        nsDocShareReqInfo.useruuids = new ArrayList<>();
        nsDocShareReqInfo.departmentids = new ArrayList<>();
        nsDocShareReqInfo.folderids = new ArrayList<>();
        nsDocShareReqInfo.documentids = new ArrayList<>();
        nsDocShareReqInfo.documentids.add(nsDocument.documentid);

        NSDocShareReqEvent nsDocShareReqEvent = new NSDocShareReqEvent(nsDocShareReqInfo);
        NSHttpHandler.getInstance().sendMessage(nsDocShareReqEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshPage();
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
     * Share folder.
     *
     * @param nsFolder the ns folder
     */
    public void shareFolder(final NSFolder nsFolder) {
        // Works like shareDocment, but passes the folder in the folder slot of shareToContacts.
        NSContactSelectorParam nsContactSelectorParam = new NSContactSelectorParam();
        nsContactSelectorParam.setMultiMode(true);
        nsContactSelectorParam.setSuperiorMode(false);
        nsContactSelectorParam.setDeptToContacts(false);
        NSContactSelectorParam.NSContactIDs exclusionIDs = new NSContactSelectorParam.NSContactIDs();
        exclusionIDs.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        nsContactSelectorParam.setIgnoredContacts(exclusionIDs);
        NSContactSelector.show(mActivity, this, nsContactSelectorParam, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> mNSMemberInfoList, List<NSDepartmentInfo> nsDepartmentInfoList) {
                shareToContacts(mNSMemberInfoList, nsDepartmentInfoList, null, null, nsFolder);

            }
        });


    }

    /**
     * Cancel share folder.
     *
     * @param nsFolder the ns folder
     */
    public void cancelShareFolder(final NSFolder nsFolder) {
        // Works like cancelShareDocment, but sends only this folder's id, leaving the document id
        // list empty.
        NSDocShareReqInfo nsDocShareReqInfo = new NSDocShareReqInfo();
        nsDocShareReqInfo.useruuids = new ArrayList<>();
        nsDocShareReqInfo.departmentids = new ArrayList<>();
        nsDocShareReqInfo.folderids = new ArrayList<>();
        nsDocShareReqInfo.folderids.add(nsFolder.folderid);
        nsDocShareReqInfo.documentids = new ArrayList<>();

        NSDocShareReqEvent nsDocShareReqEvent = new NSDocShareReqEvent(nsDocShareReqInfo);
        NSHttpHandler.getInstance().sendMessage(nsDocShareReqEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response response) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshPage();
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
     * Show more menu.
     *
     * @param nsFile the ns file
     */
    public void showMoremMenu(final NSFile nsFile) {
        // The keyboard is hidden first so the popup is not covered by it. Documents get download,
        // rename, move, share or cancel-share depending on isshare, delete and cancel. Folders get
        // the same list without download.
        hideSoftInput();

        sendTo = false;
        NSPopWindow.Builder builder = new NSPopWindow.Builder(getActivity());
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        if (nsFile instanceof NSDocument) {
            final NSDocument nsDocument = (NSDocument) nsFile;
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_download), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    // The download manager is asked whether the file id is already complete under
                    // DOCUMENT_PATH; only if not does a new download start.
                    if (NSDownloadManager.getInstance().isDownloadComplete(nsDocument.fileid, NSUserFileAccessor.DOCUMENT_PATH)) {
                        NSToast.show(R.string.ns_document_str_has_download);
                    } else {
                        NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                        NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, NSUserFileAccessor.DOCUMENT_PATH);
                    }
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_rename), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    // The dialog's EditText starts with the name minus its extension, all of it
                    // selected, and the keyboard is shown at once.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.ns_document_str_rename);
                    final EditText edit = new EditText(getContext());
                    edit.setSingleLine();
                    builder.setView(edit);
                    // names without an extension are edited whole
                    final int dotIndex = nsDocument.documentname.lastIndexOf(".");
                    String text = dotIndex >= 0 ? nsDocument.documentname.substring(0, dotIndex) : nsDocument.documentname;
                    edit.setText(text);
                    edit.setSelection(0, text.length());
                    NSSupportHelper.showSoftInput(edit);

                    // The positive button gets a null listener here and is rewired in onShow. An
                    // AlertDialog dismisses itself when a standard button listener runs, which
                    // would close it even for an empty name.
                    builder.setPositiveButton(R.string.ns_document_str_ok, null);
                    builder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        }
                    });
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // getButton returns the button only once the dialog is shown, which is
                            // why the listener is attached inside onShow.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String text = edit.getText().toString();
                                    // An empty name keeps the dialog open with a toast; nothing is
                                    // sent.
                                    if (NSStringUtils.isEmpty(text)) {
                                        NSToast.show(R.string.ns_document_str_name_empty);
                                        return;
                                    }
                                    ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                                    final NSDocumentOperatorReqInfo nsDocumentOperatorReqInfo = new NSDocumentOperatorReqInfo();
                                    // The same type 2 and operatortype 4 pair is used for the
                                    // folder rename below; only the id list differs.
                                    nsDocumentOperatorReqInfo.type = 2;
                                    nsDocumentOperatorReqInfo.operatortype = 4;
                                    nsDocumentOperatorReqInfo.documentids = new ArrayList<>();
                                    nsDocumentOperatorReqInfo.documentids.add(nsDocument.documentid);
                                    // The original extension is re-attached. For "report.pdf",
                                    // dotIndex is 6, the box shows "report", and typing "final"
                                    // sends "final.pdf". For "notes", dotIndex is -1 and the typed
                                    // text is sent unchanged.
                                    String newName = text + (dotIndex >= 0 ? nsDocument.documentname.substring(dotIndex) : "");
                                    nsDocumentOperatorReqInfo.newname = newName;
                                    NSDocumentOperatorReqEvent nsDocumentOperatorReqEvent = new NSDocumentOperatorReqEvent(nsDocumentOperatorReqInfo);
                                    NSHttpHandler.getInstance().sendMessage(nsDocumentOperatorReqEvent, new NSDocumentOperatorRsp() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (isOK()) {
                                                refreshPage();
                                            } else {
                                                NSToast.show(R.string.ns_document_str_fail);
                                            }
                                        }

                                    }, null, getContext());
                                    // The dialog closes right after the request is queued, without
                                    // waiting for the reply; the reply only refreshes the list or
                                    // shows a failure toast.
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_move), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    // A move works on a one-item list; moveFile stores it and then asks for a
                    // folder listing so a target can be picked.
                    ArrayList mNSFileList = new ArrayList<NSFile>();
                    mNSFileList.add(nsDocument);
                    moveFile(mNSFileList);
                }
            }));
            // isshare equal to 1 offers cancel-share; any other value offers share.
            if (nsDocument.isshare == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        cancelShareDocment(nsDocument);
                    }
                }));
            } else {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareDocment(nsDocument);

                    }
                }));
            }

            // Deleting a document is handed to the personal adapter, which performs the delete for
            // that item.
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_delete), NSPopItemAction.PopItemStyle.Warning, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    nsDocumentPersonalFileListAdapter.deteteDocment(nsDocument);
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        } else {
            // Any NSFile that is not an NSDocument is cast to NSFolder here.
            NSFolder nsFolder = (NSFolder) nsFile;
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_rename), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.ns_document_str_rename);
                    final EditText edit = new EditText(getContext());
                    edit.setSingleLine();
                    builder.setView(edit);
                    // A folder name is shown and selected whole; folders get no extension
                    // handling.
                    edit.setText(nsFolder.foldername);
                    edit.setSelection(0, nsFolder.foldername.length());
                    NSSupportHelper.showSoftInput(edit);
                    builder.setPositiveButton(R.string.ns_document_str_ok, null);
                    builder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        }
                    });
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String text = edit.getText().toString();
                                    if (NSStringUtils.isEmpty(text)) {
                                        NSToast.show(R.string.ns_document_str_name_empty);
                                        return;
                                    }
                                    ((android.view.inputmethod.InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                                    final NSDocumentOperatorReqInfo nsDocumentOperatorReqInfo = new NSDocumentOperatorReqInfo();
                                    nsDocumentOperatorReqInfo.type = 2;
                                    nsDocumentOperatorReqInfo.operatortype = 4;
                                    nsDocumentOperatorReqInfo.folderids = new ArrayList<>();
                                    nsDocumentOperatorReqInfo.folderids.add(nsFolder.folderid);

                                    // The typed text becomes the new folder name exactly as
                                    // entered.
                                    nsDocumentOperatorReqInfo.newname = text;
                                    NSDocumentOperatorReqEvent nsDocumentOperatorReqEvent = new NSDocumentOperatorReqEvent(nsDocumentOperatorReqInfo);
                                    NSHttpHandler.getInstance().sendMessage(nsDocumentOperatorReqEvent, new NSDocumentOperatorRsp() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            if (isOK()) {
                                                refreshPage();
                                            } else {
                                                NSToast.show(R.string.ns_document_str_fail);
                                            }
                                        }


                                    }, null, getContext());
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    dialog.show();
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_move), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    ArrayList mNSFileList = new ArrayList<NSFile>();
                    mNSFileList.add(nsFile);
                    moveFile(mNSFileList);
                }
            }));
            if (nsFolder.isshare == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        cancelShareFolder(nsFolder);
                    }
                }));
            } else {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareFolder(nsFolder);
                    }
                }));
            }
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_delete), NSPopItemAction.PopItemStyle.Warning, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    ArrayList<NSFile> deleteFile = new ArrayList<>();
                    deleteFile.add(nsFile);
                    // Folder deletion goes through the adapter's list-based deleteFiles, with a
                    // one-item list.
                    nsDocumentPersonalFileListAdapter.deleteFiles(deleteFile);
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));

        }
        builder.create().show();
    }

    /**
     * Show share more menu.
     *
     * @param nsFile the ns file
     */
    public void showShareMoremMenu(final NSFile nsFile) {
        hideSoftInput();

        // Pending move items from an earlier action are dropped before this menu builds new ones.
        currentMoveFile = null;
        NSPopWindow.Builder builder = new NSPopWindow.Builder(getActivity());
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        if (nsFile instanceof NSDocument) {
            final NSDocument nsDocument = (NSDocument) nsFile;
            // For shared files, "already downloaded" means a file with this exact name exists
            // under DOCUMENT_PATH. The personal menu asks the download manager instead.
            final String path = NSUserFileAccessor.DOCUMENT_PATH + nsDocument.documentname;
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_download), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    if (new File(path).exists()) {
                        NSToast.show(R.string.ns_document_file_has_download);
                    } else {
                        NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, NSUserFileAccessor.DOCUMENT_PATH);
                        NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                    }
                }
            }));
            // Share setting and cancel-share appear only when documentrole is 1; every shared
            // document gets download and save.
            if (nsDocument.documentrole == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_share_setting), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareDocment(nsDocument);
                    }
                }));
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        cancelShareDocment(nsDocument);
                    }
                }));

            }

            // Save reuses the move flow: the item goes through moveFile, so the user picks a
            // target folder in the select-folder screen.
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_save), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    ArrayList mNSFileList = new ArrayList<NSFile>();
                    mNSFileList.add(nsDocument);
                    moveFile(mNSFileList);

                }
            }));

        } else {
            final NSFolder nsFolder = (NSFolder) nsFile;
            // A shared folder with folderrole other than 1 gets no entries except cancel.
            if (nsFolder.folderrole == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_share_setting), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        shareFolder(nsFolder);
                    }
                }));
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        cancelShareFolder(nsFolder);
                    }
                }));
            }

        }
        builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        builder.create().show();

    }

    /**
     * Move file.
     *
     * @param currentMoveFile the current move file
     */
    public void moveFile(ArrayList<NSFile> currentMoveFile) {
        // The list is kept on the fragment because the 1501 reply, which arrives later, attaches
        // it to the folder-select screen.
        this.currentMoveFile = currentMoveFile;
        Message msg = new Message();
        msg.what = 5633;
        Bundle b = new Bundle();
        // "-1" is passed as the folder id, together with isSelectFoler, so that case 5633 requests
        // a folders-only listing.
        b.putString("folderid", "-1");
        b.putBoolean("isSelectFoler", true);
        msg.setData(b);
        sendHandlerMessage(msg);
    }


    /**
     * Click doc.
     *
     * @param nsDocument the ns document
     */
    public void clickDoc(final NSDocument nsDocument) {
        // An existing download task takes priority over preview. A finished task opens the saved
        // file, and a task in any other state is restarted unless it is already downloading.
        NSDownloadTask task = NSDownloadManager.getInstance().getTaskByFileId(nsDocument.fileid, NSUserFileAccessor.DOCUMENT_PATH);
        if (task != null) {
            if (task.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                NSFileOpener.openFile(this, new File(task.nsDownloadItemInfo.saveFileFullPath));
            } else {
                if (task.downloadState != NSDownloadTask.NSDownloadState.DOWNLOADING) {
                    task.start();
                }
                NSToast.show(R.string.ns_document_str_downloading);
            }
        } else {
            // Without a task, documents marked preview 1 open in the previewer; anything else asks
            // for confirmation before downloading to DOCUMENT_PATH.
            if (nsDocument.preview == 1) {
                NSDocumentUtils.previewDocument(new NSPreviewBundle(nsDocument.documentid, nsDocument.documentname), this);
            } else {
                new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.ns_document_str_tip).setMessage(R.string.ns_document_str_confirm_download).setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                        NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, NSUserFileAccessor.DOCUMENT_PATH);
                    }
                }).setNegativeButton(R.string.ns_document_str_cancel, null).create().show();
            }
        }
    }

    boolean sendTo;

    /**
     * Open new folder.
     *
     * @param folderid   the folderid
     * @param foldername the foldername
     */
    public void openNewFolder(String folderid, String foldername) {

        // Posts a 5633 listing for the tapped folder; the 1501 reply then opens the personal or
        // shared folder screen according to the mode.
        hideSoftInput();
        Message msg = new Message();
        msg.what = 5633;
        Bundle b = new Bundle();
        b.putString("folderid", folderid);
        b.putString("foldername", foldername);

        msg.setData(b);
        sendHandlerMessage(msg);

    }

    /**
     * Implements the debounce. Every edit cancels the pending searchRunnable and schedules it
     * again 500 ms later. Typing "a", "ab" and "abc" within half a second therefore sends only one
     * search, for "abc".
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // The text is trimmed, so input made only of spaces counts as empty.
                mTextSearched = s.toString().trim();
                if (TextUtils.isEmpty(mTextSearched)) {
                    ivClearText.setVisibility(View.GONE);
                    // Clearing the box empties the results at once instead of waiting for the
                    // delay. The runnable that still fires sends nothing, because the text is
                    // empty.
                    refreshSearchData(null);

                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                // The handler may be null when the fragment is not attached; in that case no
                // search is scheduled.
                if (getHandler() != null) {
                    getHandler().removeCallbacks(searchRunnable);
                    getHandler().postDelayed(searchRunnable, 500);
                }
            }
        }
    };
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reads mTextSearched when it fires, not when it was posted, so it always
            // searches for the latest text.
            if (getHandler() == null)
                return;
            if (!NSStringUtils.isEmpty(mTextSearched)) {

                Message msg = new Message();
                msg.what = 5635;
                Bundle b = new Bundle();
                b.putString("keyword", mTextSearched);
                msg.setData(b);
                sendHandlerMessage(msg);
            }
        }
    };

}
