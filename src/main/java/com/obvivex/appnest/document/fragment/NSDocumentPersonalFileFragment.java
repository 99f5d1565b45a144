/*
 * Shows one folder of the user's personal cloud files and runs the actions on it: creating
 * folders, uploading images or files, downloading, renaming, moving, deleting, sharing and
 * unsharing. In pick mode it instead collects documents and posts them back through EventBus.
 * Listing runs through handleMessage: code 5633 builds the list request, and code 1501 either
 * refreshes the adapter in place or opens a new activity for a subfolder or a move target. Each
 * subfolder opens in its own activity, so static fields hold what the levels share: the page stack
 * behind the breadcrumb, the picked documents and their limits, and the page awaiting a contact
 * choice.
 */
package com.obvivex.appnest.document.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.donkingliang.imageselector.NSCustomImageSelector;
import com.donkingliang.imageselector.entry.Image;
import com.leon.lfilepickerlibrary.NSFilePicker;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.fragment.fragmentation.NSSupportHelper;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.upload.NSUploadItemInfo;
import com.obvivex.appnest.base.util.NSMediaFileUtil;
import com.obvivex.appnest.base.util.NSPhotoUtils;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSHorizontalNavigationView;
import com.obvivex.appnest.base.view.NSSearchButton;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentPublishManager;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.R2;
import com.obvivex.appnest.document.adapter.NSDocumentPersonalFileListAdapter;
import com.obvivex.appnest.document.bean.NSCloseAllSelectDocWindowEvent;
import com.obvivex.appnest.document.bean.NSDocument;
import com.obvivex.appnest.document.bean.NSFile;
import com.obvivex.appnest.document.bean.NSFolder;
import com.obvivex.appnest.document.bean.NSMoveSuccessEvent;
import com.obvivex.appnest.document.bean.NSPreviewBundle;
import com.obvivex.appnest.document.bean.NSSelectCloudDocEvent;
import com.obvivex.appnest.document.net.NSDocShareReqEvent;
import com.obvivex.appnest.document.net.NSDocShareReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqEvent;
import com.obvivex.appnest.document.net.NSDocumentOperatorReqInfo;
import com.obvivex.appnest.document.net.NSDocumentOperatorRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListReqEvent;
import com.obvivex.appnest.document.net.NSGetDocumentListReqInfo;
import com.obvivex.appnest.document.net.NSGetDocumentListRsp;
import com.obvivex.appnest.document.net.NSGetDocumentListRspInfo;
import com.obvivex.appnest.document.net.share.NSMD5;
import com.obvivex.appnest.document.net.share.NSSendMsgReqEvent;
import com.obvivex.appnest.document.net.share.NSSendMsgReqInfo;
import com.obvivex.appnest.document.net.share.NSSendMsgReqInfo_events;
import com.obvivex.appnest.document.net.share.NSSendMsgRsp;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.refreshlayout.NSRefreshListenerAdapter;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener only for the search button, which initClickEvent wires to this;
 * every other control gets its own anonymous listener there.
 */
public class NSDocumentPersonalFileFragment extends NSBaseBackFragment implements View.OnClickListener {
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, so no bound
     * view may be touched after that point.
     */
    Unbinder unbinder;
    @BindView(R2.id.nsTwinklingRefreshLayout)
    NSTwinklingRefreshLayout nsTwinklingRefreshLayout;
    @BindView(R2.id.listViewShareFile)
    ListView listViewShareFile;
    @BindView(R2.id.layoutBottom)
    RelativeLayout layoutBottom;
    @BindView(R2.id.nsDocumentEmptyview)
    LinearLayout nsDocumentEmptyview;
    @BindView(R2.id.txtSend)
    TextView txtSend;
    @BindView(R2.id.img_item_download)
    ImageView imgItemDownload;
    @BindView(R2.id.txt_item_download)
    TextView txtItemDownload;
    @BindView(R2.id.layoutItemDownload)
    LinearLayout layoutItemDownload;
    @BindView(R2.id.img_item_share)
    ImageView imgItemShare;
    @BindView(R2.id.txt_item_share)
    TextView txtItemShare;
    @BindView(R2.id.layoutItemShare)
    LinearLayout layoutItemShare;
    @BindView(R2.id.layoutOperate)
    LinearLayout layoutOperate;
    @BindView(R2.id.layoutItemMove)
    LinearLayout layoutItemMove;
    @BindView(R2.id.layoutItemDelete)
    LinearLayout layoutItemDelete;
    @BindView(R2.id.ns_document_nv_hierarchy)
    NSHorizontalNavigationView nsDocumentNvHierarchy;
    @BindView(R2.id.ns_document_title_bar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_document_edit_search)
    NSSearchButton nsSearchButton;
    /**
     * Gates the bottom bar's share action: when false, a tap on it returns before reading the
     * selection, and select mode stays on.
     */
    private boolean shareEnable = true;

    /**
     * Holds the folder and document rows plus the multi-select flags; it is built in initData, so
     * any method that runs before onCreateView would find it null.
     */
    NSDocumentPersonalFileListAdapter nsDocumentPersonalFileListAdapter;
    /**
     * Folder this page lists, taken from the launch bundle; its folderid drives refresh requests,
     * upload targets, the publish-callback match and the breadcrumb lookup in other pages.
     */
    NSFolder currentFolder;
    /**
     * Shared stack of open pages, one per folder level, in opening order. A page with no
     * breadcrumb clears it first, every initData appends its own page, and onDestroy removes that
     * page. Breadcrumb taps search it by folder id.
     */
    private static ArrayList<NSDocumentPersonalFileFragment> pFileFragmentList = new ArrayList<>();
    /**
     * Pick mode, copied from the launch bundle; it switches the title bar and bottom bar to the
     * send layout and makes setSelectMode and back handling do nothing.
     */
    public boolean isSelectDoc;
    /**
     * When set, the send button shows the OK label instead of the send label; the flag is
     * forwarded to every subfolder page opened from here.
     */
    public boolean selectFromJs;
    /**
     * Activity to close after a successful send in pick mode; it is cleared after use, and when
     * null the host activity is finished instead.
     */
    public static Activity fromActivity;
    /**
     * Upper bound shown in the send label as "(count/max)"; the send handler resets it to 9 before
     * posting, so the next pick starts from the default.
     */
    public static int maxSelectSize = 9;
    /**
     * Per-file size cap handed to the adapter in pick mode; the send handler resets it to 0 after
     * posting.
     */
    public static long selectFileSizeLimit;
    /**
     * Static so a pick made in one folder level survives navigation to other levels. Entries are
     * unique by documentid through setSelectNumber, and the send handler empties it after copying
     * it into the event.
     */
    public static ArrayList<NSDocument> selectDocList = new ArrayList<>();
    /**
     * Page that last opened the contact selector or the send-to action; shareToContacts acts only
     * when this matches the current page and then clears it, so a single contact choice is handled
     * once.
     */
    private static NSDocumentPersonalFileFragment currentPage;

    /**
     * Re-reads the shared pick count because another folder level may have changed it. The first
     * resume skips the reload, since initData already filled the adapter from the launch bundle,
     * and every later resume reloads the folder from the server. It also marks the page as top so
     * finished downloads refresh it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSelectDoc) {
            setSelectSize();
        }
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        if (hasResume)
            refreshCurrentFolder();

        hasResume = true;
        isTopFragment = true;
    }

    //设置选择文件的数量
    void setSelectSize() {
        String sendStr = getText(R.string.ns_document_str_send).toString();
        if (selectFromJs) {
            sendStr = getText(R.string.ns_document_str_ok).toString();
        }
        // Example: with 3 picked and a limit of 9 the label reads the send text plus "(3/9)" and
        // the button is fully opaque; with none picked it shows the plain text at half opacity and
        // ignores taps.
        if (selectDocList.size() > 0) {
            txtSend.setClickable(true);
            txtSend.setAlpha(1.0f);
            txtSend.setText(sendStr + "(" + selectDocList.size() + "/" + maxSelectSize + ")");
        } else {
            txtSend.setClickable(false);
            txtSend.setAlpha(0.5f);
            txtSend.setText(sendStr);
        }
    }

    /**
     * False until the first onResume completes; it lets onResume tell the initial show apart from
     * a return to this page.
     */
    boolean hasResume;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * In pick mode it returns false so the host handles back. Otherwise the first back press only
     * leaves multi-select and is consumed, and the next back press falls through.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (isSelectDoc)
            return false;
        if (nsDocumentPersonalFileListAdapter.isSelectMode) {
            setSelectMode(false);
            return true;
        }
        return false;
    }

    /**
     * Both branches clear isTopFragment, so download-completion refreshes stay off until onResume
     * sets it again. Showing the page re-registers it with EventBus, because the search click
     * unregisters it; the isRegistered check avoids a double registration, which EventBus rejects.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isTopFragment = false;

        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            isTopFragment = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers with EventBus before anything else so the move-success and close-all events
        // reach this page; onDestroyView undoes the registration.
        View view = inflater.inflate(R.layout.ns_document_fragment_personalfile_layout, container, false);
        EventBus.getDefault().register(this);

        unbinder = ButterKnife.bind(this, view);

        nsTitleBar.initTitleBar(this);
        // Pull-to-refresh and load-more are both off, so the layout only frames the list; reloads
        // come from refreshCurrentFolder.
        nsTwinklingRefreshLayout.setEnableRefresh(false);
        nsTwinklingRefreshLayout.setEnableLoadmore(false);
        nsTwinklingRefreshLayout.setOnRefreshListener(new NSRefreshListenerAdapter() {
            @Override
            public void onLoadMore(NSTwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });
        initClickEvent();
        // initData must run after binding because it writes into the bound title bar, list and
        // bottom layouts. refreshMemberInfo then fetches the user name that share notifications
        // put into their title.
        initData();
        refreshMemberInfo();
        return attachToSwipeBack(view);
    }

    /**
     * Asks for a new folder name and sends an operator request with type 2, operator type 3, the
     * name and the current folder as destination. handleMessage's 1502 branch takes
     * NSDocumentOperatorRsp objects and reloads on success or toasts the server message.
     */
    private void onRightImage1Click() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView customTitle = new TextView(mActivity);
        customTitle.setText(R.string.ns_document_str_newfolder);
        // The custom title gets 40 px of top padding and centered 18sp text to match the dialog
        // body.
        customTitle.setPadding(0, 40, 0, 0);
        customTitle.setGravity(Gravity.CENTER);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        customTitle.setTextColor(getResources().getColor(R.color.ns_sdk_color_first_title));
        builder.setCustomTitle(customTitle);

        final EditText edit = new EditText(mActivity);
        edit.setLines(1);
        edit.setSingleLine();
        edit.setTextColor(getResources().getColor(R.color.ns_sdk_color_first_title));
        edit.setHint(R.string.ns_document_str_newfolder);
        edit.requestFocus();
        // Opens the keyboard at once on the single-line field; both buttons hide it again using
        // the field's window token.
        showSoftInput(edit);
        builder.setView(edit);

        builder.setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

                final NSDocumentOperatorReqInfo docOperatorReqInfo = new NSDocumentOperatorReqInfo();
                docOperatorReqInfo.type = 2;
                docOperatorReqInfo.operatortype = 3;
                docOperatorReqInfo.newname = edit.getText().toString();
                // A blank entry falls back to the default new-folder string rather than sending an
                // empty name.
                if (NSStringUtils.isEmpty(docOperatorReqInfo.newname))
                    docOperatorReqInfo.newname = getResources().getString(R.string.ns_document_str_newfolder);
                // destfolderid stays unset when no folder is loaded, so the request then carries
                // only the name.
                if (currentFolder != null)
                    docOperatorReqInfo.destfolderid = currentFolder.folderid;
                final NSDocumentOperatorReqEvent reqEvent = new NSDocumentOperatorReqEvent(docOperatorReqInfo);
                sendHttpMsg(reqEvent, new NSDocumentOperatorRsp());
            }
        });
        builder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        });
        // Neither back nor an outside touch closes the dialog, so it ends only through OK or
        // Cancel, both of which hide the keyboard.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Wires the title bar and bottom bar. The left image finishes the host activity, the left text
     * leaves multi-select, the right images open the upload menu and the new-folder dialog, and
     * the bottom items act on the adapter's current selection.
     */
    public void initClickEvent() {

        nsTitleBar.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        nsTitleBar.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
            }
        });
        nsTitleBar.rightImage2.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          //添加文件
                                                          showUploadMenu();
                                                      }
                                                  }
        );

        nsTitleBar.rightImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加文件夹
                onRightImage1Click();
            }
        });


        // Collects only NSDocument entries that the download manager does not yet report as
        // complete in the document path; folders are skipped. Example: three documents picked, one
        // already downloaded, gives two downloads and one start toast. If nothing is left, it
        // toasts that all are downloaded. Select mode is left in every case except an empty
        // selection.
        layoutItemDownload.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      ArrayList<NSFile> selectlist = nsDocumentPersonalFileListAdapter.getSelectFilelist();
                                                      if (selectlist.size() == 0)
                                                          return;
                                                      List<NSDocument> downloadlist = new ArrayList<>();
                                                      for (NSFile file : selectlist) {
                                                          if (file instanceof NSDocument) {
                                                              NSDocument nsDocument = (NSDocument) file;
                                                              //判断是否已下载成功
                                                              boolean success = NSDownloadManager.getInstance().isDownloadComplete(nsDocument.fileid, NSUserFileAccessor.DOCUMENT_PATH);
                                                              if (!success)
                                                                  downloadlist.add(nsDocument);
                                                          }
                                                      }
                                                      if (downloadlist.size() > 0) {
                                                          NSToast.show(R.string.ns_document_str_startdownload);
                                                          for (NSDocument nsDocument : downloadlist) {
                                                              NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, (NSUserFileAccessor.DOCUMENT_PATH), 2);
                                                          }
                                                      } else {
                                                          NSToast.show(R.string.ns_document_str_all_file_downloaded);
                                                      }
                                                      setSelectMode(false);
                                                  }
                                              }
        );

        // Hands the selection to moveFile, which asks for the root folder list in folder-select
        // mode; select mode is left right away, before any folder is chosen.
        layoutItemMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NSFile> selectlist = nsDocumentPersonalFileListAdapter.getSelectFilelist();
                if (selectlist.size() == 0)
                    return;
                moveFile(selectlist);
                setSelectMode(false);

            }
        });

        // Opens the contact selector for the whole selection; the share request itself is sent
        // later from shareToContacts after contacts are chosen.
        layoutItemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareEnable) {
                    return;
                }
                ArrayList<NSFile> selectlist = nsDocumentPersonalFileListAdapter.getSelectFilelist();
                if (selectlist.size() == 0)
                    return;
                shareFiles(selectlist);
                setSelectMode(false);
            }
        });

        // Deletion, including any confirmation, is done by the adapter; this page only leaves
        // select mode afterwards.
        layoutItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NSFile> selectlist = nsDocumentPersonalFileListAdapter.getSelectFilelist();
                if (selectlist.size() == 0)
                    return;
                nsDocumentPersonalFileListAdapter.deleteFiles(selectlist);
                setSelectMode(false);
            }
        });

        // The shared list is copied into the event before it is cleared, so the posted event keeps
        // the documents while the next pick starts empty. Limits go back to 9 and 0 first. The
        // page then closes the activity that started the pick, if one was recorded, or else its
        // own host.
        txtSend.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           if (selectDocList.size() <= 0) {
                                               NSToast.show("没有已选择文件");
                                               return;
                                           }
                                           maxSelectSize = 9;
                                           selectFileSizeLimit = 0;
                                           NSSelectCloudDocEvent event = new NSSelectCloudDocEvent();
                                           event.nsDocuments.addAll(selectDocList);
                                           selectDocList.clear();
                                           EventBus.getDefault().post(event);
                                           if (fromActivity != null) {
                                               closeActivity(fromActivity);
                                               fromActivity = null;
                                           } else
                                               ((Activity) getContext()).finish();
                                       }

                                   }
        );
        nsSearchButton.setOnClickListener(this);
    }

    /**
     * 判断指定的NSDocument是否已被选中
     *
     * @param docId 文档id
     * @return true 已包含
     */
    public static boolean isDocSelected(String docId) {
        // Linear scan over the shared pick list that compares documentid with equals; the scan
        // runs to the end even after a match and returns false for an empty list.
        boolean isInclude = false;
        for (NSDocument document : selectDocList) {
            if (document.documentid.equals(docId)) {
                isInclude = true;
            }
        }
        return isInclude;
    }

    /**
     * Adds the document only when it is not already picked and isSelected is true, and removes the
     * matching entry when isSelected is false. A repeated select or a deselect of an unknown id
     * changes nothing. The send label is refreshed in every case.
     */
    public void setSelectNumber(NSDocument document, boolean isSelected) {

        boolean isExist = false;
        for (int i = 0; i < selectDocList.size(); i++) {
            NSDocument item = selectDocList.get(i);
            if (item.documentid.equals(document.documentid)) {
                isExist = true;
                if (!isSelected) {
                    selectDocList.remove(item);
                }
            }
        }
        if (!isExist && isSelected) {
            selectDocList.add(document);
        }
        setSelectSize();
    }


    /**
     * Needs mNSBaseBundleInfo to be an NSGetDocumentListRspInfo with a non-null currentFolder,
     * because it casts and dereferences both without checks. Publish and download observers are
     * registered here and removed in onDestroy.
     */
    protected void initData() {
        NSDocumentPublishManager.getInstance().registerObserver(publishObserver);
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        NSGetDocumentListRspInfo rspInfo = (NSGetDocumentListRspInfo) mNSBaseBundleInfo;
        currentFolder = rspInfo.currentFolder;
        // The root folder shows the fixed personal-files title; any other folder shows its own
        // name.
        if (currentFolder.folderid.equals(NSFolder.ROOT_FOLDER_ID))
            nsTitleBar.title.setText(R.string.ns_document_personal_file);
        else
            nsTitleBar.title.setText(currentFolder.foldername);
        isSelectDoc = rspInfo.isSelectDoc;
        selectFromJs = rspInfo.selectFromJs;
        nsDocumentPersonalFileListAdapter = new NSDocumentPersonalFileListAdapter(this);
        // Pick mode keeps the adapter in select mode permanently, disallows folder selection,
        // applies the size cap, swaps the operation bar for the send button and replaces the
        // create and upload icons with a cancel text.
        if (isSelectDoc) {
            nsDocumentPersonalFileListAdapter.isSelectMode = true;
            nsDocumentPersonalFileListAdapter.canSelectDir = false;
            nsDocumentPersonalFileListAdapter.selectSizeLimit = selectFileSizeLimit;
            layoutBottom.setVisibility(View.VISIBLE);
            layoutOperate.setVisibility(View.GONE);
            txtSend.setVisibility(View.VISIBLE);
            nsTitleBar.rightImage1.setVisibility(View.GONE);
            nsTitleBar.rightImage2.setVisibility(View.GONE);
            nsTitleBar.rightText.setText(R.string.ns_sdk_str_cancel);
            nsTitleBar.rightText.setVisibility(View.VISIBLE);
            // In this branch isSelectDoc is already true, so the tap finishes the host activity;
            // the close-all event is posted only in the other case.
            nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectDoc) {
                        getActivity().finish();
                    } else {
                        EventBus.getDefault().post(new NSCloseAllSelectDocWindowEvent());
                    }
                }
            });
            // The back arrow is hidden only when the picked folder id is "-1", which keeps the
            // first pick page from being closed by that arrow.
            if (currentFolder.folderid.equals("-1"))
                nsTitleBar.leftImage.setVisibility(View.GONE);
        } else {
            nsTitleBar.rightImage1.setImageResource(R.drawable.ns_document_create_folder);
            nsTitleBar.rightImage1.setVisibility(View.VISIBLE);
            nsTitleBar.rightImage2.setImageResource(R.drawable.ns_document_upload_file);
            nsTitleBar.rightImage2.setVisibility(View.VISIBLE);
        }

        nsDocumentPersonalFileListAdapter.setData(rspInfo.folderlist, rspInfo.documentlist);
        listViewShareFile.setAdapter(nsDocumentPersonalFileListAdapter);
        listViewShareFile.setEmptyView(nsDocumentEmptyview);
        // The breadcrumb appears only below the "-1" folder and only when the response carries a
        // full id path. Both colon-separated strings are split and the root entry is put first in
        // each list so positions line up. Example: names "A:B" with ids "11:22" give labels [root,
        // A, B] and ids [ROOT_FOLDER_ID, 11, 22].
        if (!currentFolder.folderid.equals("-1") && NSStringUtils.isNotEmpty(rspInfo.fullfolderid)) {
            String[] fullfolderarray = rspInfo.fullfoldername.split(":");
            String[] fullfolderidarray = rspInfo.fullfolderid.split(":");
            final ArrayList<String> folderlist = new ArrayList<>();
            folderlist.add(getString(R.string.ns_document_personal_file));
            for (String folder : fullfolderarray)
                folderlist.add(folder);

            final ArrayList<String> folderIDList = new ArrayList<>();
            folderIDList.add(NSFolder.ROOT_FOLDER_ID);
            for (String id : fullfolderidarray)
                folderIDList.add(id);

            nsDocumentNvHierarchy.initData(folderlist);
            nsDocumentNvHierarchy.setOnItemClickListener(new NSHorizontalNavigationView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping a label finds the first open page whose folder id equals the id at
                    // that position and passes its activity to closeActivity. An empty id or a
                    // folder with no open page does nothing.
                    final String folderid = folderIDList.get(position);

                    for (NSDocumentPersonalFileFragment fileFragment : pFileFragmentList) {
                        if (NSStringUtils.isNotEmpty(folderid) && folderid.equals(fileFragment.currentFolder.folderid)) {
                            closeActivity(fileFragment.getActivity());
                            break;
                        }
                    }
                }
            });

        } else {
            // A page with no breadcrumb starts a new stack, so pages left from an earlier browse
            // are dropped from the lookup before this one is added.
            nsDocumentNvHierarchy.setVisibility(View.GONE);
            pFileFragmentList.clear();
        }
        pFileFragmentList.add(this);
    }

    /**
     * Shares a multi-selection: the selector allows several contacts, hides the current login id,
     * and the callback sends the share request for the list. currentPage is set first so the
     * callback is accepted only by this page.
     */
    public void shareFiles(final ArrayList<NSFile> files) {
        reportClickEvent("cloud_publicFile", NSUtils.getString(R.string.cloud_publicFile));
        currentPage = this;
        NSContactSelectorParam param = new NSContactSelectorParam();
        param.setMultiMode(true);
        param.setSuperiorMode(false);
        NSContactSelectorParam.NSContactIDs ids = new NSContactSelectorParam.NSContactIDs();
        ids.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        param.setIgnoredContacts(ids);
        NSContactSelector.show(mActivity, this, param, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> list, List<NSDepartmentInfo> departmentInfos) {
                shareToContacts(list, departmentInfos, files, null, null);
            }
        });
    }

    /**
     * Same flow as shareFiles for one document, except that picking a department is not expanded
     * into its contacts.
     */
    public void shareDocment(final NSDocument nsDocument) {
        reportClickEvent("cloud_publicFile", NSUtils.getString(R.string.cloud_publicFile));
        currentPage = this;
        //弹出联系人界面
        NSContactSelectorParam param = new NSContactSelectorParam();
        param.setMultiMode(true);
        param.setSuperiorMode(false);
        param.setDeptToContacts(false);

        NSContactSelectorParam.NSContactIDs ids = new NSContactSelectorParam.NSContactIDs();
        ids.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        param.setIgnoredContacts(ids);
        NSContactSelector.show(mActivity, this, param, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> list, List<NSDepartmentInfo> departmentInfos) {
                //进行共享操作
                shareToContacts(list, departmentInfos, null, nsDocument, null);
            }
        });
    }

    /**
     * 设置需要发送的事件的参数
     */
    private void setEventInfo(List<NSMemberInfo> infoList, String sharedName) {
        // Builds the share notification for the chosen members. loginids gets each member's login
        // id, and the same ids are joined with commas for the signature; for ids a and b that
        // gives "a,b".
        String[] strings = new String[infoList.size()];
        StringBuffer userUuid = new StringBuffer();
        for (int i = 0; i < infoList.size(); i++) {
            strings[i] = infoList.get(i).getLoginId();
            if (i == infoList.size() - 1) {
                userUuid.append(infoList.get(i).getLoginId());
            } else {
                userUuid.append(infoList.get(i).getLoginId() + ",");
            }

            Log.e("DocShareLog", "选中的人员信息：" + infoList.get(i).toString());
        }
        NSOaSetInfo nsOaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        nsSendMsgReqInfo = new NSSendMsgReqInfo();
        nsSendMsgReqInfo.setEcid(nsOaSetInfo.getEcid());
        nsSendMsgReqInfo.setLoginids(strings);
        nsSendMsgReqInfo.setAppid("YOUR_APP_ID");
        nsSendMsgReqInfo.setAppidios("");
        nsSendMsgReqInfo.setAppname(DOC_SHARE);//文件共享
        nsSendMsgReqInfo.setApptype("3");
        nsSendMsgReqInfo.setAppkey("appsys");
        // The signature is the MD5 of the fixed app key, the ecid, the joined ids, the app id, the
        // empty iOS app id, the app name, the app type and a trailing constant, in that order. It
        // has to match the fields set just above, so a change to any of them needs the same change
        // here.
        String nsSendMsgReqInfoSign = ("appsys" + nsSendMsgReqInfo.getEcid() + userUuid + nsSendMsgReqInfo.getAppid()
                + nsSendMsgReqInfo.getAppidios() + nsSendMsgReqInfo.getAppname() + nsSendMsgReqInfo.getApptype() + "YOUR_SIGN_SECRET");
        nsSendMsgReqInfo.setSign(NSMD5.toMD5(nsSendMsgReqInfoSign));
        NSSendMsgReqInfo_events nsSendMsgReqInfo_events = new NSSendMsgReqInfo_events();
        // Title and scheme use userName, which arrives through the handler from refreshMemberInfo.
        // The lookup must finish before a share succeeds for the title to carry the name.
        nsSendMsgReqInfo_events.setTitle(userName+"共享给你了文件");
        nsSendMsgReqInfo_events.setScheme(userName);
        String summary = "文件名称为：" + sharedName + ",请到“文件-共享文件”查看。";
        nsSendMsgReqInfo_events.setSummary(summary);
        NSSendMsgReqInfo_events[] nsSendMsgReqInfo_event = new NSSendMsgReqInfo_events[]{nsSendMsgReqInfo_events};
        nsSendMsgReqInfo.setEvents(nsSendMsgReqInfo_event);
        // setEventInfo fills the nsSendMsgReqInfo field that sendMSG reads, so the two must run in
        // this order.
        sendMSG();
    }


    /**
     * 发送信息
     */
    private void sendMSG() {
        // Sends the notification built by setEventInfo. The progress bar is hidden in both
        // onSuccess and onError; onFinish adds nothing. The result only goes to the log and is
        // never shown to the user.
        showProgressBar();
        Log.e("DocShareLog", "NSSendMsgReqInfo--info:" + nsSendMsgReqInfo.toString());
        final NSSendMsgReqEvent msgReqEvent = new NSSendMsgReqEvent(nsSendMsgReqInfo);
        Log.e("DocShareLog", "reqEvent:" + msgReqEvent);

        sendHttpMsg(msgReqEvent, new NSSendMsgRsp() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

                hideProgressBar();
                Log.e("DocShareLog", "接口访问成功");
                Log.e("DocShareLog", "返回的数据：" + response.toString() + "------------" + response.body().toString());
                Log.e("DocShareLog", "加入会议");

            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                hideProgressBar();
                Log.e("DocShareLog", "接口访问失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
    }

    private String loginId;
    private String userName;
    /**
     * Message code that tags the member-info reply so the handler ignores any other message sent
     * to it.
     */
    private int memberInfoInt = 10000;
    /**
     * A Handler built without a looper argument binds to the thread that creates the fragment. Its
     * only job is to copy loginId and userName out of the message bundle into the fields that
     * setEventInfo reads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == memberInfoInt) {
                Bundle data = msg.getData();
                loginId = data.getString("loginId");
                userName = data.getString("userName");
                Log.e("DocShareLog", "loginId:" + loginId + "------userName:" + userName);
            }
        }
    };

    /**
     * Looks up the current user's member record. The request is composed with bindToDestroy, and
     * the reply is passed through a Message to the handler above rather than stored directly. A
     * failure toasts the error text, or an empty string when it has none.
     */
    private void refreshMemberInfo() {
        // 请求当前用户的loginId和userName
        NSGetMemberReqInfo info = new NSGetMemberReqInfo();
        info.setLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        NSGetMemberReq memberReq = new NSGetMemberReq(info);
        NSHttpHandler.getInstance()
                .request(memberReq, new NSGetMemberRsp(), mActivity)
                .compose(bindToDestroy())
                .subscribe(new NSObserver<NSGetMemberRsp>() {
                    @Override
                    public void onNext(NSGetMemberRsp memberRsp) {
                        NSGetMemberRspInfo memberRspInfo = memberRsp.getNSGetMemberRspInfo();
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("loginId", memberRspInfo.getLoginId());
                        data.putString("userName", memberRspInfo.getUsername());
                        msg.setData(data);
                        msg.what = memberInfoInt;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String msg = e.getMessage();
                        NSToast.show(NSStringUtils.isEmpty(msg) ? "" : msg);
                    }
                });
    }

    /**
     * Sends the share request with empty user, department and folder lists and only this
     * document's id. An OK result toasts the cancel-success text and reloads the folder; a non-OK
     * result or a transport error toasts the generic failure.
     */
    public void cancelShareDocment(NSDocument nsDocument) {
        currentPage = this;
        NSDocShareReqInfo docShareReqInfo = new NSDocShareReqInfo();
        docShareReqInfo.useruuids = new ArrayList<>();
        docShareReqInfo.departmentids = new ArrayList<>();
        docShareReqInfo.folderids = new ArrayList<>();
        docShareReqInfo.documentids = new ArrayList<>();
        docShareReqInfo.documentids.add(nsDocument.documentid);
        NSDocShareReqEvent updateEvent = new NSDocShareReqEvent(docShareReqInfo);
        NSHttpHandler.getInstance().sendMessage(updateEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response msg) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshCurrentFolder();
                } else
                    NSToast.show(R.string.ns_document_str_fail);
            }

            @Override
            public void onError(Response msg) {
                NSToast.show(R.string.ns_document_str_fail);
            }
        }, null, getContext());
    }

    /**
     * Folder counterpart of shareDocment; the contact callback passes only the folder to
     * shareToContacts.
     */
    public void shareFolder(final NSFolder nsFolder) {
        reportClickEvent("cloud_publicFile", NSUtils.getString(R.string.cloud_publicFile));
        currentPage = this;
        //弹出联系人界面
        NSContactSelectorParam param = new NSContactSelectorParam();
        param.setMultiMode(true);
        param.setSuperiorMode(false);
        NSContactSelectorParam.NSContactIDs ids = new NSContactSelectorParam.NSContactIDs();
        ids.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        param.setIgnoredContacts(ids);
        NSContactSelector.show(mActivity, this, param, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> list, List<NSDepartmentInfo> departmentInfos) {
                shareToContacts(list, departmentInfos, null, null, nsFolder);
            }
        });
    }

    /**
     * Same empty-recipient request as cancelShareDocment but carrying only the folder id. A
     * transport error shows the share-error text here instead of the generic failure.
     */
    public void cancelShareFolder(NSFolder nsFolder) {
        currentPage = this;
        NSDocShareReqInfo docShareReqInfo = new NSDocShareReqInfo();
        docShareReqInfo.useruuids = new ArrayList<>();
        docShareReqInfo.departmentids = new ArrayList<>();
        docShareReqInfo.folderids = new ArrayList<>();
        docShareReqInfo.folderids.add(nsFolder.folderid);
        docShareReqInfo.documentids = new ArrayList<>();
        NSDocShareReqEvent updateEvent = new NSDocShareReqEvent(docShareReqInfo);
        NSHttpHandler.getInstance().sendMessage(updateEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response msg) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_cancel_success);
                    refreshCurrentFolder();
                } else
                    NSToast.show(R.string.ns_document_str_fail);
            }

            @Override
            public void onError(Response msg) {
                NSToast.show(R.string.ns_document_str_share_error);
            }
        }, null, getContext());
    }

    /**
     * With nothing selected all four actions are disabled. If any selected entry is a folder only
     * download is disabled. Example: two documents and one folder gives download off and share,
     * move and delete on.
     */
    public void refreshBottomMenuState() {
        ArrayList<NSFile> selectlist = nsDocumentPersonalFileListAdapter.getSelectFilelist();
        boolean selectFolder = false;
        if (selectlist.size() == 0) {
            layoutItemDownload.setEnabled(false);
            layoutItemShare.setEnabled(false);

            layoutItemMove.setEnabled(false);
            layoutItemDelete.setEnabled(false);

            return;
        } else {
            for (NSFile file : selectlist) {
                if (file instanceof NSFolder) {
                    selectFolder = true;
                    break;
                }
            }
            layoutItemDownload.setEnabled(!selectFolder);
            layoutItemShare.setEnabled(true);

            layoutItemMove.setEnabled(true);
            layoutItemDelete.setEnabled(true);
        }
    }

    /**
     * Mirrors the multi-select state even in pick mode, because setSelectMode records it before
     * its early return; the search click is ignored while it is true.
     */
    boolean isLongClickMode = false;

    /**
     * In pick mode only the flag is recorded, so the adapter stays in select mode and the bars
     * stay in their pick layout. Otherwise it toggles the adapter, redraws the rows, and swaps the
     * bottom bar, title-bar right side, back arrow and cancel text.
     */
    public void setSelectMode(boolean isSelectMode) {
        isLongClickMode = isSelectMode;
        if (isSelectDoc)
            return;
        nsDocumentPersonalFileListAdapter.isSelectMode = isSelectMode;
        nsDocumentPersonalFileListAdapter.notifyDataSetChanged();
        if (isSelectMode) {
            layoutBottom.setVisibility(View.VISIBLE);
            nsTitleBar.rightLayout.setVisibility(View.INVISIBLE);
            nsTitleBar.leftImage.setVisibility(View.GONE);
            nsTitleBar.leftText.setVisibility(View.VISIBLE);
        } else {
            layoutBottom.setVisibility(View.GONE);
            nsTitleBar.rightLayout.setVisibility(View.VISIBLE);
            nsTitleBar.leftImage.setVisibility(View.VISIBLE);
            nsTitleBar.leftText.setVisibility(View.GONE);
        }
    }

    /**
     * 选择文件关闭上一个窗口的回调
     *
     * @param cloudDocEvent
     */
    @Subscribe
    public void NSCloseAllSelectDocWindow(NSCloseAllSelectDocWindowEvent cloudDocEvent) {
        // Every registered page in pick mode finishes its activity on this event, which closes all
        // pick levels at once; browsing pages ignore it.
        if (isSelectDoc)
            getActivity().finish();
    }

    /**
     * 把文件添加到IM sdk中
     *
     * @param nsDocument
     */
    private void sendToContact(final NSDocument nsDocument) {
        // Images, detected by file name, are sent as a cloud image bundle and everything else as a
        // cloud file bundle, both built from size, fileid and name. The success toast appears for
        // any result code the IM service reports.
        NSSendToIMBundleInfo bundleInfo;
        if (NSMediaFileUtil.isImageFileType(nsDocument.documentname)) {
            bundleInfo = NSSendToIMBundleInfo.cloudImageBundle(nsDocument.size, nsDocument.fileid, nsDocument.documentname);
        } else {
            bundleInfo = NSSendToIMBundleInfo.cloudFileBundle(nsDocument.size, nsDocument.fileid, nsDocument.documentname);
        }
        NSServiceProviders.getIMService().sendMessageUI(bundleInfo, new NSSendCallBackListener() {
            @Override
            public void onResult(int resultCode, String resultMessage) {
                NSToast.show(R.string.ns_document_send_file_success);
            }
        });
    }


    /**
     * Accepts the contact result only when currentPage is this page, compared by hashCode, and
     * then clears currentPage, so a second callback or one meant for another page does nothing.
     * The current user's uuid is dropped from the recipients, and every department is kept.
     */
    private void shareToContacts(final List<NSMemberInfo> infoList, final List<NSDepartmentInfo> departmentInfos, ArrayList<NSFile> files,
                                 final NSDocument nsDocument, NSFolder nsFolder) {
        if (currentPage == null || currentPage.hashCode() != NSDocumentPersonalFileFragment.this.hashCode())
            return;
        currentPage = null;
        NSDocShareReqInfo docShareReqInfo = new NSDocShareReqInfo();
        String currentLoginId = NSGlobalSet.getInstance().getUserInfo().getUserUuid();
        List<String> loginIds = new ArrayList<>();
        for (NSMemberInfo memberInfo : infoList) {
            // Objects.equals handles a null uuid on either side without throwing; only an exact
            // match with the current user's uuid is removed.
            if (!Objects.equals(currentLoginId, memberInfo.getUuid())) {
                loginIds.add(memberInfo.getUuid());
            }
        }
        docShareReqInfo.useruuids = loginIds;
        List<String> deptIds = new ArrayList<>();
        for (NSDepartmentInfo departmentInfo : departmentInfos) {
            deptIds.add(departmentInfo.getDepartmentId());
        }
        docShareReqInfo.departmentids = deptIds;
        docShareReqInfo.folderids = new ArrayList<>();
        docShareReqInfo.documentids = new ArrayList<>();
        if (nsDocument != null) {
            docShareReqInfo.documentids.add(nsDocument.documentid);
        }
        if (nsFolder != null) {
            docShareReqInfo.folderids.add(nsFolder.folderid);
        }
        // The display name starts from the single document or folder, if given, and each entry of
        // the file list is appended with a comma when text already exists. Example: no single item
        // and files [a.pdf, folder X] gives "a.pdf,X"; entries that are neither type are skipped.
        final StringBuilder sharedNames = new StringBuilder(nsDocument != null ? nsDocument.documentname : nsFolder != null ? nsFolder.foldername : "");
        if (files != null && files.size() > 0) {
            for (NSFile file : files) {
                if (file instanceof NSDocument) {
                    docShareReqInfo.documentids.add(((NSDocument) file).documentid);
                    sharedNames.append(sharedNames.length() > 0 ? "," : "").append(((NSDocument) file).documentname);
                } else if (file instanceof NSFolder) {
                    docShareReqInfo.folderids.add(((NSFolder) file).folderid);
                    sharedNames.append(sharedNames.length() > 0 ? "," : "").append(((NSFolder) file).foldername);
                }
            }
        }
        NSDocShareReqEvent updateEvent = new NSDocShareReqEvent(docShareReqInfo);
        NSHttpHandler.getInstance().sendMessage(updateEvent, new NSBaseResponseMsg() {
            @Override
            public void onSuccess(Response msg) {
                if (isOK()) {
                    NSToast.show(R.string.ns_document_str_share_success);

                    // The notification goes only after the server confirms the share, and it
                    // receives the member list as selected, before the current user's uuid was
                    // filtered out.
                    setEventInfo(infoList, sharedNames.toString());

                    refreshCurrentFolder();
                } else
                    NSToast.show(R.string.ns_document_str_share_error);
            }

            @Override
            public void onError(Response msg) {
                NSToast.show(R.string.ns_document_str_share_error);
            }
        }, null, getContext());
    }


    /**
     * Request built by setEventInfo and read by sendMSG; each share replaces it.
     */
    NSSendMsgReqInfo nsSendMsgReqInfo;
    /**
     * Used as the app name in the notification request and so also as part of its signature.
     */
    public static String DOC_SHARE = "文件共享";
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Undoes the registrations made in initData and removes this page from the shared stack so
     * breadcrumb taps in other pages no longer find it. The adapter is released only if initData
     * got far enough to create it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pFileFragmentList.remove(this);
        NSDocumentPublishManager.getInstance().unregisterObserver(publishObserver);
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        if (nsDocumentPersonalFileListAdapter != null) {
            nsDocumentPersonalFileListAdapter.release();
        }
    }

    /**
     * Unregisters from EventBus here, matching the registration in onCreateView, so events posted
     * after the view is gone are not delivered to this page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Code 5633 builds a list request with type 2. A folderid in the bundle marks it as
     * navigation: the response is flagged as a new folder, gets a stub folder from the bundle, and
     * asks only for folders when isSelectFoler is set. With no bundle or an empty id it reloads
     * the current folder.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5633://加载数据
                NSGetDocumentListReqInfo reqInfo = new NSGetDocumentListReqInfo();
                NSGetDocumentListRsp rspMsg = new NSGetDocumentListRsp();
                reqInfo.type = 2;
                Bundle bundle = msg.getData();
                if (bundle != null && NSStringUtils.isNotEmpty(bundle.getString("folderid"))) {
                    rspMsg.isNewFolder = true;
                    if (bundle.getBoolean("isSelectFoler")) {
                        reqInfo.onlyfolder = 1;
                        rspMsg.isSelectFoler = true;
                    }
                    reqInfo.folderid = bundle.getString("folderid");
                    NSFolder nsFolder = new NSFolder();
                    nsFolder.folderid = reqInfo.folderid;
                    nsFolder.foldername = bundle.getString("foldername");
                    rspMsg.currentFolder = nsFolder;
                } else {
                    reqInfo.folderid = currentFolder.folderid;
                }
                final NSGetDocumentListReqEvent reqEvent = new NSGetDocumentListReqEvent(reqInfo);
                sendHttpMsg(reqEvent, rspMsg);
                break;
            // Operator results (create, rename) land here; an OK result reloads the folder,
            // otherwise the server message is toasted, or an empty string when it has none.
            case 1502:
                if (msg.obj instanceof NSDocumentOperatorRsp) {
                    NSDocumentOperatorRsp rspMsg1 = (NSDocumentOperatorRsp) msg.obj;
                    if (rspMsg1.isOK()) {
                        refreshCurrentFolder();
                    } else {
                        String errorMsg = rspMsg1.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
            // A successful navigation response opens another activity instead of touching this
            // adapter. Folder-select mode forwards currentMoveFile with operator type 1 and the
            // personal flag to the folder picker. A plain subfolder forwards its folder and the
            // pick flags to a new personal-file page. A plain reload replaces the adapter data in
            // place.
            case 1501:
                if (msg.obj instanceof NSGetDocumentListRsp) {
                    NSGetDocumentListRsp listRsp = (NSGetDocumentListRsp) msg.obj;
                    if (listRsp.isOK()) {
                        if (listRsp.isNewFolder) {
                            if (listRsp.isSelectFoler) {
                                listRsp.nsGetDocumentListRspInfo.currentMoveFile = currentMoveFile;
                                listRsp.nsGetDocumentListRspInfo.operatortype = 1;
                                listRsp.nsGetDocumentListRspInfo.isPersonal = true;
                                NSRouter.navigateToActivity(mActivity, "/document/appnest/document/selectfolder/activity", listRsp.nsGetDocumentListRspInfo);
                            } else {
                                //打开新文件夹
                                listRsp.nsGetDocumentListRspInfo.currentFolder = listRsp.currentFolder;
                                listRsp.nsGetDocumentListRspInfo.isSelectDoc = isSelectDoc;
                                listRsp.nsGetDocumentListRspInfo.selectFromJs = selectFromJs;
                                NSRouter.navigateToActivity(mActivity, "/document/appnest/document/personalfile/activity", listRsp.nsGetDocumentListRspInfo);

                            }
                        } else {
                            NSGetDocumentListRspInfo rspInfo = listRsp.nsGetDocumentListRspInfo;
                            nsDocumentPersonalFileListAdapter.setData(rspInfo.folderlist, rspInfo.documentlist);
                            nsDocumentPersonalFileListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String errorMsg = listRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
            // Codes other than 5633, 1501 and 1502 go to the base class unchanged.
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    /**
     * Returns the localized personal-file event name that the base fragment uses as this page's
     * name.
     */
    @Override
    protected String getPageName() {
        return NSUtils.getString(R.string.ns_sdk_event_personal_file);
    }

    /**
     * Search is ignored during multi-select. The page leaves EventBus before opening search and is
     * registered again in onHiddenChanged when shown. The pick flag is passed as the text "true"
     * or "false" in param.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ns_document_edit_search) {
            if (isLongClickMode) return;
            EventBus.getDefault().unregister(this);
            NSBaseBundleInfo searchBundleInfo = new NSBaseBundleInfo();
            searchBundleInfo.flag = true;
            searchBundleInfo.param = isSelectDoc + "";
            NSRouter.navigateToActivity(getContext(),
                    "/document/appnest/document/docsearch/activity",
                    searchBundleInfo);
        }
    }

    /**
     * True while this page is resumed and not hidden; only then do finished downloads trigger a
     * reload, so pages below in the stack stay quiet.
     */
    boolean isTopFragment = false;
    /**
     * Reloads only when the finished upload's param equals this folder's id, so uploads aimed at
     * other folders or with an empty param are ignored; failed uploads are not acted on.
     */
    final NSDocumentPublishManager.NSPublishObserver publishObserver = new NSDocumentPublishManager.NSPublishObserver() {
        @Override
        public void onPublish(NSUploadItemInfo nsUploadItemInfo, String failedMsg) {
            if (!TextUtils.isEmpty(nsUploadItemInfo.param) && nsUploadItemInfo.param.equals(currentFolder.folderid)) {
                refreshCurrentFolder();
            }
        }

        @Override
        public void onError(NSUploadItemInfo nsUploadItemInfo) {

        }
    };

    /**
     * Reloads only for tasks that reached COMPLETE, saved into the document path, while this page
     * is on top; progress updates and other download targets pass through without effect.
     */
    final DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask nsDownloadTask) {
            if (nsDownloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE && nsDownloadTask.nsDownloadItemInfo.saveUrl.equals(NSUserFileAccessor.DOCUMENT_PATH) && isTopFragment)
                refreshCurrentFolder();
        }
    };

    /**
     * Posts code 5633 with no bundle, which handleMessage turns into a reload of currentFolder.
     */
    public void refreshCurrentFolder() {
        Message msg = new Message();
        msg.what = 5633;
        sendHandlerMessage(msg);
    }

    /**
     * A completed move may change this folder's contents, so every registered page reloads its own
     * folder.
     */
    @Subscribe
    public void moveSuccessCallback(NSMoveSuccessEvent nsMoveSuccessEvent) {
        refreshCurrentFolder();
    }

    /**
     * Posts code 5633 with the target id and name but without isSelectFoler, so the response opens
     * a new personal-file page for that folder rather than the folder picker.
     */
    public void openNewFolder(String folderid, String foldername) {
        Message msg = new Message();
        msg.what = 5633;
        Bundle data = new Bundle();
        data.putString("folderid", folderid);
        data.putString("foldername", foldername);
        msg.setData(data);
        sendHandlerMessage(msg);
        reportClickEvent("cloud_newCloudFile", NSUtils.getString(R.string.cloud_newCloudFile));
    }

    /**
     * An existing task in the document path decides first: complete opens the saved file; any
     * other state except DOWNLOADING restarts it, and a downloading toast appears either way. With
     * no task, previewable documents open in preview; the rest ask for confirmation before
     * downloading.
     */
    public void clickDoc(final NSDocument nsDocument) {
        //先从下载管理器里面找，如找到直接判断是否已下载完成，否则判断能否预览，最后在下载到本地
        NSDownloadTask nsDownloadTask = NSDownloadManager.getInstance().getTaskByFileId(nsDocument.fileid, NSUserFileAccessor.DOCUMENT_PATH);
        if (nsDownloadTask != null) {
            //如果下载异常，自动开启重新下载
            if (nsDownloadTask.downloadState == NSDownloadTask.NSDownloadState.COMPLETE) {
                NSFileOpener.openFile(this, new File(nsDownloadTask.nsDownloadItemInfo.saveFileFullPath));
            } else {
                if (nsDownloadTask.downloadState != NSDownloadTask.NSDownloadState.DOWNLOADING)
                    nsDownloadTask.start();
                NSToast.show(R.string.ns_document_str_downloading);
            }
        } else {
            if (nsDocument.preview == 1) {
                NSPreviewBundle bundle = new NSPreviewBundle(nsDocument.documentid, nsDocument.documentname);
                NSDocumentUtils.previewDocument(bundle, this);
            } else {
                new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.ns_document_str_tip).setMessage(R.string.ns_document_str_confirm_download).setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                        NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, (NSUserFileAccessor.DOCUMENT_PATH), 2);
                    }
                }).setNegativeButton(R.string.ns_document_str_cancel, null).create().show();
            }
        }
    }

    /**
     * Offers album, file picker and cancel. Both sources cap size at the policy limit times 1024
     * times 1024, so a limit of 50 gives 52,428,800 bytes, and each picked path is uploaded to the
     * current folder.
     */
    public void showUploadMenu() {

        new NSPopWindow.Builder(getActivity())
                .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                .addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_select_album),
                        NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        reportClickEvent("cloud_uploadFile", NSUtils.getString(R.string.cloud_uploadFile));
                        long maxSize = NSGlobalSet.getInstance().getPolicy().getNetdiskFileMaxLimit() * 1024 * 1024;
                        NSCustomImageSelector.with(NSDocumentPersonalFileFragment.this)
                                .maxSelect(9).maxFileSize(maxSize)
                                .callback(new NSCustomImageSelector.OnSelectResultListener() {
                                                                         @Override
                                                                         public void onSelectResult(List<Image> images) {

                                                                             // The uploading toast appears once per batch and
                                                                             // only when images were picked.
                                                                             if (images.size() > 0) {
                                                                                 NSToast.show(R.string.ns_document_uploading);
                                                                             }

                                                                             for (final Image image : images) {

                                                                                 try {
                                                                                     ExifInterface exif = new ExifInterface(image.getPath());
                                                                                     int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                                                                                     // Images tagged ORIENTATION_ROTATE_90 are adjusted
                                                                                     // on a new thread before upload, so the file work
                                                                                     // stays off the UI thread. Other images upload
                                                                                     // directly. Each image has its own try block, so an
                                                                                     // EXIF read error skips only that image.
                                                                                     if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                                                                         new Thread(new Runnable() {
                                                                                             @Override
                                                                                             public void run() {
                                                                                                 try {
                                                                                                     NSPhotoUtils.adjustSourcePhoto(image.getPath());
                                                                                                     NSDocumentPublishManager.getInstance().uploadToPersonal(image.getPath(), currentFolder.folderid);
                                                                                                 } catch (Exception e) {
                                                                                                     NSLog.e(e);
                                                                                                 }

                                                                                             }
                                                                                         }).start();
                                                                                     } else {
                                                                                         NSDocumentPublishManager.getInstance().uploadToPersonal(image.getPath(), currentFolder.folderid);
                                                                                     }

                                                                                 } catch (Exception e) {
                                                                                     NSLog.e(e);
                                                                                 }


                                                                             }
                                                                         }
                                                                     }
                                ).show();
                    }
                })).addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_select_file),
                NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
            @Override
            public void onClick() {
                reportClickEvent("cloud_uploadFile", NSUtils.getString(R.string.cloud_uploadFile));
                long maxSize = NSGlobalSet.getInstance().getPolicy().getNetdiskFileMaxLimit() * 1024 * 1024;
                new NSFilePicker().withFragment(NSDocumentPersonalFileFragment.this).
                        withFileSize(maxSize).withCallback(new NSFilePicker.ResultCallback() {

                    @Override
                    public void onResult(List<String> list) {
                        // An empty result returns before the toast, so cancelling the picker shows
                        // nothing.
                        if (list.size() == 0)
                            return;
                        NSToast.show(R.string.ns_document_uploading);
                        for (String filepath : list) {
                            NSDocumentPublishManager.getInstance().uploadToPersonal(filepath, currentFolder.folderid);
                        }
                    }
                }).start();

            }
        })).addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel))
                .create().show();
    }

    /**
     * Entries waiting for a move target; moveFile sets it, the folder-select response forwards it,
     * and showMoremMenu clears it whenever the per-item menu opens.
     */
    ArrayList<NSFile> currentMoveFile;

    /**
     * 移动文件
     */
    public void moveFile(ArrayList<NSFile> currentMoveFile) {
        // Requests the "-1" folder in folder-select mode, so the response opens the folder picker
        // with these entries instead of a personal-file page.
        reportClickEvent("cloud_moveFile", NSUtils.getString(R.string.cloud_moveFile));
        this.currentMoveFile = currentMoveFile;
        Message msg = new Message();
        msg.what = 5633;
        Bundle data = new Bundle();
        data.putString("folderid", "-1");
        data.putBoolean("isSelectFoler", true);
        msg.setData(data);
        sendHandlerMessage(msg);
    }

    /**
     * Builds the per-item menu. Documents get download, rename, move, send, share or cancel-share,
     * and delete; folders get the same without download and send. The share entry flips to
     * cancel-share when isshare is 1, and cancel-share asks for confirmation first.
     */
    public void showMoremMenu(final NSFile nsFile) {
        currentMoveFile = null;
        NSPopWindow.Builder builder = new NSPopWindow.Builder(getActivity());
        builder.setStyle(NSPopWindow.PopWindowStyle.PopUp);
        if (nsFile instanceof NSDocument) {
            final NSDocument nsDocument = (NSDocument) nsFile;
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_download), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Download here only checks for a completed download; unlike clickDoc
                            // it starts a new download for an incomplete task instead of resuming
                            // that task.
                            boolean success = NSDownloadManager.getInstance().isDownloadComplete(nsDocument.fileid, (NSUserFileAccessor.DOCUMENT_PATH));
                            if (success) {
                                NSToast.show(R.string.ns_document_file_has_download);
                            } else {
                                NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDocument.documentname);
                                NSDownloadManager.getInstance().downloadFile(nsDocument.fileid, nsDocument.documentname, (NSUserFileAccessor.DOCUMENT_PATH), 2);
                            }
                        }
                    }
            ));

            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_rename), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    AlertDialog.Builder titleBuilder = new AlertDialog.Builder(getContext());
                    titleBuilder.setTitle(R.string.ns_document_str_rename);
                    final EditText edit = new EditText(getContext());
                    edit.setSingleLine();
                    titleBuilder.setView(edit);
                    // 没有扩展名的文件按整个名称处理
                    final int dotIndex = nsDocument.documentname.lastIndexOf(".");
                    // The field shows only the part before the last dot, preselected, and that
                    // suffix is added back on submit. Example: "report.final.pdf" shows
                    // "report.final"; typing "summary" sends "summary.pdf". A name without a dot
                    // is edited whole and nothing is appended.
                    String name = dotIndex >= 0 ? nsDocument.documentname.substring(0, dotIndex) : nsDocument.documentname;
                    edit.setText(name);
                    edit.setSelection(0, name.length());
                    NSSupportHelper.showSoftInput(edit);
                    // The positive button starts with no listener and gets its real one in onShow,
                    // because a listener set on the button itself lets an empty name keep the
                    // dialog open; the dialog closes only after a request is sent.
                    titleBuilder.setPositiveButton(R.string.ns_document_str_ok, null);
                    titleBuilder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        }
                    });
                    titleBuilder.setCancelable(true);
                    final AlertDialog dialog = titleBuilder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // getButton returns the button only after the dialog is shown, which
                            // is why this wiring happens inside onShow.
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reportClickEvent("cloud_renameFile", NSUtils.getString(R.string.cloud_renameFile));
                                    String newName = edit.getText().toString();
                                    if (NSStringUtils.isEmpty(newName)) {
                                        NSToast.show(R.string.ns_document_str_name_empty);
                                        return;
                                    }
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                                    NSDocumentOperatorReqInfo docOperatorReqInfo = new NSDocumentOperatorReqInfo();
                                    docOperatorReqInfo.type = 2;
                                    docOperatorReqInfo.operatortype = 4;
                                    docOperatorReqInfo.documentids = new ArrayList<>();
                                    docOperatorReqInfo.documentids.add(nsDocument.documentid);
                                    // Rebuilds the full name from the typed base and the saved
                                    // extension, so the user cannot drop or change the extension
                                    // through this dialog.
                                    docOperatorReqInfo.newname = newName + (dotIndex >= 0 ? nsDocument.documentname.substring(dotIndex) : "");
                                    final NSDocumentOperatorReqEvent reqEvent = new NSDocumentOperatorReqEvent(docOperatorReqInfo);
                                    NSHttpHandler.getInstance().sendMessage(reqEvent, new NSDocumentOperatorRsp() {
                                        @Override
                                        public void onSuccess(Response msg) {
                                            if (isOK()) {
                                                refreshCurrentFolder();
                                            } else
                                                NSToast.show(R.string.ns_document_str_fail);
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
                    final ArrayList<NSFile> list = new ArrayList<>();
                    list.add(nsDocument);
                    moveFile(list);
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_sdk_document_str_sendto),
                    NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {

                            // Setting currentPage here matches the share flows, although
                            // sendToContact itself sends through the IM service without checking
                            // it.
                            currentPage = NSDocumentPersonalFileFragment.this;
                            sendToContact(nsDocument);
                        }
                    }));

            if (nsDocument.isshare == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.ns_document_str_tip).setMessage(R.string.ns_document_str_cancel_share_confirm).setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelShareDocment(nsDocument);
                                dialog.cancel();
                            }
                        }).setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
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
            // Single-document deletion goes through the adapter's document-specific method rather
            // than the list method used for folders and the bottom bar.
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_delete), NSPopItemAction.PopItemStyle.Warning, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    nsDocumentPersonalFileListAdapter.deteteDocment(nsDocument);
                }
            }));
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        } else {
            final NSFolder nsFolder = (NSFolder) nsFile;
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_rename), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    AlertDialog.Builder titleBuilder = new AlertDialog.Builder(getContext());
                    titleBuilder.setTitle(R.string.ns_document_str_rename);
                    final EditText edit = new EditText(getContext());
                    edit.setSingleLine();
                    titleBuilder.setView(edit);
                    // Folder names are edited whole, with no extension split, and the full text is
                    // preselected.
                    edit.setText(nsFolder.foldername);
                    edit.setSelection(0, nsFolder.foldername.length());
                    NSSupportHelper.showSoftInput(edit);
                    titleBuilder.setPositiveButton(R.string.ns_document_str_ok, null);
                    titleBuilder.setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        }
                    });
                    titleBuilder.setCancelable(true);
                    final AlertDialog dialog = titleBuilder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String newName = edit.getText().toString();
                                    if (NSStringUtils.isEmpty(newName)) {
                                        NSToast.show(R.string.ns_document_str_name_empty);
                                        return;
                                    }
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                                    NSDocumentOperatorReqInfo docOperatorReqInfo = new NSDocumentOperatorReqInfo();
                                    docOperatorReqInfo.type = 2;
                                    docOperatorReqInfo.operatortype = 4;
                                    docOperatorReqInfo.folderids = new ArrayList<>();
                                    docOperatorReqInfo.folderids.add(nsFolder.folderid);
                                    // The folder rename sends the typed text unchanged, in the
                                    // folder id list instead of the document list used for
                                    // documents.
                                    docOperatorReqInfo.newname = newName;
                                    final NSDocumentOperatorReqEvent reqEvent = new NSDocumentOperatorReqEvent(docOperatorReqInfo);
                                    NSHttpHandler.getInstance().sendMessage(reqEvent, new NSDocumentOperatorRsp() {
                                        @Override
                                        public void onSuccess(Response msg) {
                                            if (isOK()) {
                                                refreshCurrentFolder();
                                            } else
                                                NSToast.show(R.string.ns_document_str_fail);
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
                    final ArrayList<NSFile> list = new ArrayList<>();
                    list.add(nsFile);
                    moveFile(list);
                }
            }));

            if (nsFolder.isshare == 1) {
                builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel_share), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.ns_document_str_tip).setMessage(R.string.ns_document_str_cancel_share_confirm).setPositiveButton(R.string.ns_document_str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelShareFolder(nsFolder);
                                dialog.cancel();
                            }
                        }).setNegativeButton(R.string.ns_document_str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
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

            // Wraps the folder in a one-item list so it goes through the same adapter delete path
            // as the bottom bar's multi-delete.
            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_delete), NSPopItemAction.PopItemStyle.Warning, new NSPopItemAction.OnClickListener() {
                @Override
                public void onClick() {
                    final ArrayList<NSFile> list = new ArrayList<>();
                    list.add(nsFile);
                    nsDocumentPersonalFileListAdapter.deleteFiles(list);
                }
            }));

            builder.addItemAction(new NSPopItemAction(getString(R.string.ns_document_str_cancel), NSPopItemAction.PopItemStyle.Cancel));
        }


        // Every branch ends with a cancel item, so the menu always has a way out.
        builder.create().show();
    }
}
