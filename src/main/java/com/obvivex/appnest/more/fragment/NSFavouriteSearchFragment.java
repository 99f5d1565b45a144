/*
 * Runs a search screen over the user's favourites. Text typed into the search box is debounced
 * and, if it has changed, sent to the presenter. Results come back through showFavouriteList, and
 * further pages come back on pull-up through appendFavouriteList, with the reported timestamp
 * stored and passed back on each load-more call. Taps on list items are routed by kind to image
 * preview, video playback, voice events, contact popups, the map or file opening, or to detail
 * routes. An article tap goes through the fragment handler: handleMessage sends the HTTP request,
 * and a successful NSArticleDetailRsp is posted as a sticky event before the article screen opens.
 */
package com.obvivex.appnest.more.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvivex.appnest.base.activity.NSBaseActivity;
import com.obvivex.appnest.base.bean.NSArticleDetailBundleInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.entity.NSArticleDetail;
import com.obvivex.appnest.base.event.NSArticleDetailBundleInfoEvent;
import com.obvivex.appnest.base.event.NSFavouriteVoiceEvent;
import com.obvivex.appnest.base.event.message.NSMessageDetailEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.articledetail.bean.NSArticleDetailReqInfo;
import com.obvivex.appnest.base.net.articledetail.req.NSArticleDetailReqEvent;
import com.obvivex.appnest.base.net.articledetail.rsp.NSArticleDetailRsp;
import com.obvivex.appnest.base.popwindow.NSPopItemAction;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSFileOpener;
import com.obvivex.appnest.base.util.NSContactUtils;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.NSDocumentUtils;
import com.obvivex.appnest.maplocation.config.NSLocationConfig;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.adapter.NSFavouriteListAdapter;
import com.obvivex.appnest.more.contract.NSFavouriteSearchContract;
import com.obvivex.appnest.more.data.NSFavouriteRepositoryHelper;
import com.obvivex.appnest.more.info.NSFileDetailBundleInfo;
import com.obvivex.appnest.more.net.bean.NSCollectionInfo;
import com.obvivex.appnest.more.presenter.NSFavouriteSearchPresenter;
import com.obvivex.appnest.photoalbumtrans.NSImageTrans;
import com.obvivex.appnest.photoalbumtrans.NSScaleType;
import com.obvivex.appnest.photoalbumtrans.listener.NSSourceImageViewGet;
import com.obvivex.appnest.refreshlayout.Footer.NSLoadingView;
import com.obvivex.appnest.refreshlayout.NSRefreshListenerAdapter;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;
import com.obvivex.appnest.videorecord.activity.NSRealTimeVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：收藏搜索
 */
public class NSFavouriteSearchFragment extends NSBaseBackFragment implements NSFavouriteSearchContract.View {

    @BindView(R2.id.et_search)
    NSSearchEditText mSearchView;
    @BindView(R2.id.iv_clear_text)
    ImageView mClearTextView;
    @BindView(R2.id.favourite_list)
    RecyclerView mFavouriteRecyclerView;
    @BindView(R2.id.list_refresh_layout)
    NSTwinklingRefreshLayout mRefreshLayout;
    @BindView(R2.id.rl_no_search_result)
    RelativeLayout mNoSearchResultView;

    /**
     * Trimmed current text of the search box, updated on every edit. The delayed search, load-more
     * and result highlighting all read it.
     */
    private String searchedText;
    /**
     * Timestamp last reported by the presenter with a result page. Load-more passes it back
     * unchanged, while a new search passes 0 instead.
     */
    private long timestamp;
    /**
     * Text of the last search actually started, so the delayed search can skip a run when the
     * trimmed text is unchanged.
     */
    private String lastText;
    private NSFavouriteSearchContract.Presenter presenter;
    private NSFavouriteListAdapter adapter;
    /**
     * Debounce delay in milliseconds between the last edit and the search that follows it.
     */
    private static final int SLOP = 500;
    /**
     * Folder for locally kept encrypted favourite files, looked up in fileViewClicked as fileCode
     * plus ".encrypt".
     */
    private String encryptFavouriteFileDir = NSUserFileAccessor.FAVOURITES_PATH + "encrypt/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new instance is not stored here; in this fragment the presenter field is filled only
        // through setPresenter.
        new NSFavouriteSearchPresenter(NSFavouriteRepositoryHelper.newInstance(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ns_more_fragment_favourite_search, container, false);
        initView(view);
        // Focus and keyboard are requested on every open so the user can type at once;
        // onHiddenChanged repeats this when the fragment is shown again.
        mSearchView.requestFocus();
        showSoftInput(mSearchView);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {

        // Must run before any bound field is used below, since the fields stay null until the
        // binding fills them from the inflated view.
        ButterKnife.bind(this, view);

        adapter = new NSFavouriteListAdapter(mActivity, true);
        adapter.setOnItemClickListener(onItemClickListener);
        mFavouriteRecyclerView.setAdapter(adapter);
        mFavouriteRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mFavouriteRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Hiding the keyboard and returning false leaves the touch unconsumed, so the list
                // still scrolls and delivers item clicks.
                hideSoftInput();
                return false;
            }
        });

        mSearchView.setTipString(getString(R.string.ns_sdk_search));
        mSearchView.addTextChangedListener(textWatcher);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only closes the keyboard; the query itself is started by the
                // debounced text watcher, so pressing it sends no extra request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 隐藏软键盘
                    NSKeyboardUtil.closeKeyboard(mActivity);
                    return true;
                }
                return false;
            }
        });

        // Hidden at start; afterTextChanged shows it only while the trimmed text is non-empty.
        mClearTextView.setVisibility(View.GONE);
        NSLoadingView loadingView = new NSLoadingView(mActivity);
        mRefreshLayout.setBottomView(loadingView);
        // Pull-down refresh is off and onRefresh does nothing; only bottom load-more is used.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftInput();
                return false;
            }
        });
        mRefreshLayout.setOnRefreshListener(new NSRefreshListenerAdapter() {

            @Override
            public void onRefresh(NSTwinklingRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(NSTwinklingRefreshLayout refreshLayout) {

                // Continues the current query using the timestamp saved from the last page; the
                // two flags are the reverse of the first-page call in searchFavourites.
                presenter.getFavouriteList(searchedText, timestamp, false, true);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s != null) {

                // Trimming means an edit that only adds or removes surrounding spaces leaves
                // searchedText as it was, so searchRunnable then skips the search.
                searchedText = s.toString().trim();
                if (TextUtils.isEmpty(searchedText)) {

                    mClearTextView.setVisibility(View.GONE);
                }
                else {

                    mClearTextView.setVisibility(View.VISIBLE);
                }

                // Each edit removes the pending search and reposts it. For example, typing "a",
                // "b" and "c" less than 500 ms apart starts a single search 500 ms after "c".
                if (getHandler() != null) {

                    getHandler().removeCallbacks(searchRunnable);
                    getHandler().postDelayed(searchRunnable, SLOP);
                }

            }
        }
    };
    // 输入停止后延时执行搜索
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {

            // No handler means no search, since the same handler is also needed to reschedule.
            if (getHandler() == null) {
                return;
            }
            // Example: after searching "ab", typing "ab " trims back to "ab", which equals
            // lastText, so no request is sent.
            if (!TextUtils.equals(searchedText, lastText)) {
                searchFavourites();
                // Updated after the search, including for an empty query, so clearing the box
                // twice in a row clears the list only once.
                lastText = searchedText;
            }
        }
    };

    NSFavouriteListAdapter.OnItemClickListener onItemClickListener = new NSFavouriteListAdapter.OnItemClickListener() {

        @Override
        public void searchBarClicked() {

            // Opens a further favourite search screen through the router, with no bundle.
            NSRouter.navigateToFragment("/more/appnest/more/favourite_search/fragment", null);
        }

        @Override
        public void imageViewClicked(final String imageCode, ImageView imageView) {

            List<String> list = new ArrayList<>();
            // The preview gets a one-item list built from the file id, so setNowIndex(0) always
            // selects it.
            String imageUrl = NSConstants.getPhotoUrlByFileId(imageCode);
            list.add(imageUrl);

            NSImageTrans.with(mActivity)
                    .setImageList(list)
                    .setSaveDocumentListener(new NSImageTrans.SaveDocumentListener() {
                        @Override
                        public void onSaveClicked() {
                            //需要收藏的文件的下载id：imageCode
                            //fileDirectoryPath:收藏文件的存放路径，这里为""
                            NSDocumentUtils.saveDocument(imageCode, "", NSFavouriteSearchFragment.this);
                        }
                    })
                    .setSourceImageView(new NSSourceImageViewGet() {
                        @Override
                        public ImageView getImageView(int index) {
                            // Returns the tapped thumbnail for every index, which matches the
                            // one-image list and gives the preview its source view.
                            return imageView;
                        }
                    })
                    .setScaleType(NSScaleType.CENTER_CROP)
                    .setNowIndex(0)
                    .show();
        }

        @Override
        public void videoLayoutClicked(String videoCode, String snapshotCode) {

            Intent intent = new Intent(mActivity, NSRealTimeVideoActivity.class);
            intent.putExtra("video", videoCode);
            intent.putExtra("snapshot", snapshotCode);
            intent.putExtra("fromtype", 2);
            startActivity(intent);
        }

        @Override
        public void voiceViewClicked(String voiceFileCode, ImageView voiceIconView) {

            // voiceFileCode is used as a local file path. Nothing is posted when it is empty, when
            // the icon is missing or when no file exists there.
            if (TextUtils.isEmpty(voiceFileCode) || voiceIconView == null) {

                return ;
            }

            File file = new File(voiceFileCode);
            if(!file.exists()) {

                return ;
            }

            NSFavouriteVoiceEvent event = new NSFavouriteVoiceEvent(voiceFileCode, voiceIconView, NSFavouriteVoiceEvent.ACTION.START);
            // Playback is not done here; subscribers of NSFavouriteVoiceEvent receive the path,
            // the icon view and the START action.
            EventBus.getDefault().post(event);
        }

        @Override
        public void articleViewClicked(String articleCode) {

            // Article details are not fetched directly. The request info is wrapped in a message
            // with what 6415 and sent through the fragment handler, where handleMessage issues the
            // HTTP call.
            Message msg = new Message();
            NSArticleDetailReqInfo reqInfo = new NSArticleDetailReqInfo();
            reqInfo.setArticleId(articleCode);
            msg.obj = reqInfo;
            msg.what = 6415;
            sendHandlerMessage(msg);
        }

        // 拨打电话、保存到通讯录
        @Override
        public void contactCardClicked(final String name, final String phone) {

            // First-level popup with call, save-to-contacts and cancel; save opens the second
            // popup in insertOrEditContact.
            new NSPopWindow.Builder(mActivity)
                    .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_im_item_message_call), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            NSContactUtils.dial(mActivity, phone);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_im_item_message_savetocontact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            insertOrEditContact(name, phone);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_cancel), NSPopItemAction.PopItemStyle.Cancel))
                    .create()
                    .show();
        }

        private void insertOrEditContact(final String name, final String phone) {

            // Second-level popup that lets the user choose between inserting a new contact and
            // editing an existing one, both with the same name and phone.
            new NSPopWindow.Builder(mActivity)
                    .setStyle(NSPopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_insert_new_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            //插入一个新的联系人
                            NSContactUtils.insertContact(mActivity, name, phone);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_edit_existing_contact), NSPopItemAction.PopItemStyle.Normal, new NSPopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            //修改已有的联系人
                            NSContactUtils.insertOrEditContact(mActivity, name, phone);
                        }
                    }))
                    .addItemAction(new NSPopItemAction(getResources().getString(R.string.ns_sdk_cancel), NSPopItemAction.PopItemStyle.Cancel))
                    .create()
                    .show();
        }

        @Override
        public void textViewClicked(CharSequence message) {

            NSMessageDetailEvent event = new NSMessageDetailEvent();
            event.setMessageObj(message);
            NSRouter.navigateToFragment("/message/appnest/chat/textdetail/fragment", event);
        }

        @Override
        public void locationViewClicked(double lng, double lat, String address, String detailAddress) {

            // NSLocationConfig is initialised with the activity before each navigation to the map
            // detail route, which receives both coordinates and both address strings.
            NSLocationConfig.init(mActivity);
            ARouter.getInstance().build("/maplocation/appnest/location/detail/fragment")
                    .withDouble("lat", lat)
                    .withDouble("lng", lng)
                    .withString("addressname", address)
                    .withString("address", detailAddress)
                    .navigation();
        }

        @Override
        public void fileViewClicked(String fileCode, String fileName, int fileType) {

            // Only fileType 1 checks the encrypted local copy first; if it exists it is opened and
            // no download or detail lookup happens.
            if (fileType == 1) {
                File file = new File(encryptFavouriteFileDir + fileCode + ".encrypt");
                if (file.exists()) {
                    NSFileOpener.openFile(NSFavouriteSearchFragment.this, file);
                    return ;
                }
            }

            // 判断文件是否下载完成
            NSDownloadTask task = NSDownloadManager.getInstance().getTaskByFileId(fileCode, NSUserFileAccessor.FAVOURITES_PATH);
            if (task != null) {
                // A download counts as finished only when the file size on disk equals the task's
                // total size. A partial file falls through to the detail screen.
                if (new File(task.nsDownloadItemInfo.saveFileFullPath).length() == task.nsDownloadItemInfo.getTotalSize()) {
                    NSFileOpener.openFile(NSFavouriteSearchFragment.this, new File(task.nsDownloadItemInfo.saveFileFullPath));
                    return ;
                }
            }

            // The detail screen gets true only for fileType 1, the same type that uses the
            // encrypted copy.
            NSFileDetailBundleInfo bundleInfo = new NSFileDetailBundleInfo(fileCode, fileName, fileType == 1 ? true : false);
            NSRouter.navigateToFragment("/more/appnest/more/file_detail/fragment", bundleInfo);
        }

        @Override
        public void shareViewClicked(String url) {
            // Nothing happens when the URL is empty or the host activity is not an NSBaseActivity.
            if (NSStringUtils.isNotEmpty(url) && mActivity instanceof NSBaseActivity) {
                NSWebviewBundle webviewBundle = new NSWebviewBundle(url);
                NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", webviewBundle);
            }
        }

        @Override
        public void itemTouched() {

            hideSoftInput();
        }

        @Override
        public void deleteActionClicked(String emoticonId) {

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Focus and keyboard come back each time the fragment becomes visible again, as on first
        // creation.
        if (!hidden) {

            mSearchView.requestFocus();
            showSoftInput(mSearchView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(adapter != null) {
            // Detaches the adapter's observer when the view goes; the null check covers a view
            // destroyed before initView ran.
            adapter.removeObserver();
        }
        hideSoftInput();
        // The window's soft input mode is set to adjust-resize when this screen's view is
        // destroyed.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @OnClick(R2.id.tv_cancel)
    public void closeCurrentPage() {

        closeFragment();
    }

    @OnClick(R2.id.iv_clear_text)
    public void clearText() {

        // Setting empty text runs afterTextChanged, which hides this icon and schedules a search.
        // That search then clears the list and highlight through searchFavourites if the previous
        // query was non-empty.
        mSearchView.setText("");
    }

    @Override
    public void setPresenter(NSFavouriteSearchContract.Presenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void showErrorMessage(String errorMessage) {

        // Errors are only logged and shown as the no-result view; the current list is left as it
        // is.
        NSLog.d(errorMessage);
        mNoSearchResultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFavouriteList(List<NSCollectionInfo> favouriteInfoList, long queryTimestamp) {

        // Stored so the next load-more continues from this page.
        timestamp = queryTimestamp;
        adapter.setData(favouriteInfoList);
        // The adapter gets the query that produced this page for highlighting.
        adapter.setSearchedText(searchedText);
        mRefreshLayout.finishRefreshing();
        // The no-result view appears only when a non-empty query returns zero rows. The list must
        // not be null, since its size is read.
        if (!TextUtils.isEmpty(searchedText) && favouriteInfoList.size() == 0) {

            mNoSearchResultView.setVisibility(View.VISIBLE);
        }
        else {

            mNoSearchResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendFavouriteList(List<NSCollectionInfo> favouriteInfoList, long queryTimestamp) {

        // Appended pages update the timestamp but never change the no-result view.
        timestamp = queryTimestamp;
        adapter.appendData(favouriteInfoList);
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // Posted by articleViewClicked; the object is checked before the request is sent.
            case 6415:

                if (msg.obj instanceof NSArticleDetailReqInfo) {

                    NSArticleDetailReqInfo reqInfo = (NSArticleDetailReqInfo) msg.obj;
                    sendHttpMsg(new NSArticleDetailReqEvent(reqInfo), new NSArticleDetailRsp());
                }

                break;
            // This branch acts only when the message carries an NSArticleDetailRsp.
            case 1815:
                if (msg.obj instanceof NSArticleDetailRsp) {

                    NSArticleDetailRsp rsp = (NSArticleDetailRsp) msg.obj;
                    if (rsp.isOK()) {

                        NSArticleDetail articleDetail = rsp.getArticleDetailRspInfo().getArticleDetail();
                        NSArticleDetailBundleInfo bundleInfo = new NSArticleDetailBundleInfo(articleDetail);
                        bundleInfo.setFromFavourite(true);
                        // Posted as sticky before navigating, so the article screen, which starts
                        // afterwards, can still receive the bundle when it subscribes.
                        EventBus.getDefault().postSticky(new NSArticleDetailBundleInfoEvent(bundleInfo));
                        NSRouter.navigateToActivity(mActivity, "/moments/appnest/article_detail/activity");
                    }
                    else {

                        // On failure, the response's result message is shown as a toast.
                        String resultMessage = rsp.getResultMessage();
                        if (NSStringUtils.isEmpty(resultMessage)) {
                            resultMessage = "";
                        }
                        NSToast.show(resultMessage);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void searchFavourites() {

        // A non-empty query goes to the presenter with timestamp 0, which starts a fresh first
        // page.
        if (!TextUtils.isEmpty(searchedText)) {

            if(presenter != null) {
                presenter.getFavouriteList(searchedText, 0, true, false);
            }
        }
        else {

            // An empty query does not call the presenter; the list and highlight are cleared
            // locally instead.
            adapter.setData(null);
            adapter.setSearchedText(null);
        }
    }
}
