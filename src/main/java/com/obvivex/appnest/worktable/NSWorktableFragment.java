/*
 * Shows a workbench screen: a four-column grid built from a server template (banners, scrolling
 * notices, categorized desk apps, news), where the user can open, download, update or delete the
 * listed apps. Loading runs as a chain of handler messages. 4362 requests the template and, on
 * success, stores its sections and sends 5122, which requests the desk apps for the current local
 * app list. An NSGetDeskAppRsp arriving under 1303 replaces the category list, drops apps outside
 * the selected network domain and calls refreshDeskApp to rebuild the adapter rows. Row clicks
 * come back through actionListener, download progress through downloadObserver, and app or to-do
 * changes through EventBus subscribers.
 */
package com.obvivex.appnest.worktable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.base.appmanager.NSApplicationTools;
import com.obvivex.appnest.base.bean.NSOpenModuleInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.download.DownloadObserver;
import com.obvivex.appnest.base.download.NSDownloadItemInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.download.NSDownloadTask;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.event.todo.NSToDoToWorkbenchEvent;
import com.obvivex.appnest.base.event.todo.NSWorkbenchToToDoEvent;
import com.obvivex.appnest.base.fragment.NSBaseMainFragment;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSBarcodeScanner;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.channel.data.NSChannelContentParam;
import com.obvivex.appnest.channel.util.NSChannelUtil;
import com.obvivex.appnest.refreshlayout.NSRefreshListenerAdapter;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;
import com.obvivex.appnest.refreshlayout.header.progresslayout.NSProgressLayout;
import com.obvivex.appnest.worktable.adapter.NSWorktableItemAdapter;
import com.obvivex.appnest.worktable.adapter.data.NSBannerItem;
import com.obvivex.appnest.worktable.adapter.data.NSBannerModel;
import com.obvivex.appnest.worktable.adapter.data.NSBroadcastItem;
import com.obvivex.appnest.worktable.adapter.data.NSCategoryItem;
import com.obvivex.appnest.worktable.adapter.data.NSDeskAppItem;
import com.obvivex.appnest.worktable.adapter.data.NSDividerItem;
import com.obvivex.appnest.worktable.adapter.data.NSNewsItem;
import com.obvivex.appnest.worktable.adapter.data.NSWorktableItem;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;
import com.obvivex.appnest.worktable.appmanage.NSDeskApp;
import com.obvivex.appnest.worktable.appmanage.NSDeskCategory;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;
import com.obvivex.appnest.worktable.net.NSGetAppListReqEvent;
import com.obvivex.appnest.worktable.net.NSGetApplistReqInfo;
import com.obvivex.appnest.worktable.net.NSGetApplistRsp;
import com.obvivex.appnest.worktable.net.NSGetApplistRspInfo;
import com.obvivex.appnest.worktable.net.NSGetDeskAppReqEvent;
import com.obvivex.appnest.worktable.net.NSGetDeskAppReqInfo;
import com.obvivex.appnest.worktable.net.NSGetDeskAppRsp;
import com.obvivex.appnest.worktable.net.NSGetDeskAppRspInfo;
import com.obvivex.appnest.worktable.net.NSGetTemplateReqEvent;
import com.obvivex.appnest.worktable.net.NSGetTemplateRsp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NSWorktableFragment extends NSBaseMainFragment {

    private static final String TAG = "NSWorktableFragment";
    public static final String XYLINK_SCHEME = "XYLINK_SCHEME";
    public static final String XYLINK_APPNAME = "XYLINK_APPNAME";
    public static final String XYLINK_APPID = "com.qdzwt.html.xyszqd";
    public static final String JINHONG_APPID = "com.android.yawei.oa.qingdao.zhengwutong";
    public static final String ENTERPRISE_ID = "YOUR_ENTERPRISE_ID";


    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView, so nsTitleBar is
     * only usable between those two calls.
     */
    Unbinder unbinder;
    @BindView(R2.id.nsTitleBar)
    public NSTitleBar nsTitleBar;

    private RecyclerView mRecyclerView;
    private NSTwinklingRefreshLayout refreshLayout;
    private RelativeLayout emptyView;

    private NSWorktableItemAdapter mAdapter;

    /**
     * Raw template sections as delivered to onSuccess of the 4362 request, in display order;
     * refreshDeskApp turns BannerInfo, BroadcastInfo, ApplicationInfo and NewsInfo entries into
     * rows and ignores any other type.
     */
    private List<Object> templateItems = new ArrayList<Object>();
    /**
     * Replaced as a whole by each successful desk-app response, then filtered in place by
     * dealAppDataByNetType before refreshDeskApp reads it.
     */
    private List<NSDeskCategory> nsDeskCategoryList = new ArrayList<NSDeskCategory>();
    /**
     * Apps the desk-app response marks for deletion; refreshDeskApp deletes each through
     * NSAppManager after rebuilding the rows.
     */
    private List<NSApplication> deleteApps;
    private int mDomainType; //当前选择的域类型
    @Override
    public void onResume() {
        super.onResume();
        // Calls setUserVisibleHint(true) again when the fragment is already marked visible, so any
        // visibility handling tied to that call runs again on resume.
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The domain type is read again because it may have changed while the fragment was
            // hidden; mDomainType must be updated before the desk-app response arrives, since
            // dealAppDataByNetType filters by it.
            int lastDomainType = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
            Log.d(TAG, "onHiddenChanged mDomainType===" + mDomainType + ",lastDomainType===" + lastDomainType);
            if (lastDomainType != mDomainType) {
                // The progress bar is hidden later by the 4362 error path or by the 1303 case,
                // once the reload finishes.
                showProgressBar();
                mDomainType = lastDomainType;
            }
            // The template is reloaded every time the fragment is shown, whether or not the domain
            // changed.
            sendHandlerMessage(4362);
        } else {
            // Relies on mAdapter created in initView; leaving edit mode on hide means the grid is
            // never shown again still in delete mode.
            if (mAdapter.isDeskAppEditMode()) {
                mAdapter.setDeskAppEditMode(false); //取消编辑状态
            }
        }
    }

    /**
     * Forwards every download task update to the adapter; it is added in onCreateView and removed
     * in onDestroyView, so updates only reach a live view.
     */
    private DownloadObserver downloadObserver = new DownloadObserver() {
        @Override
        public void update(NSDownloadTask task) {
            mAdapter.updateDownloadState(task);
        }
    };

    @Override
    protected String getPageName() {
        return NSUtils.getString(com.obvivex.appnest.contact.R.string.ns_sdk_event_worktable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.ns_worktable_fragment_layout, container, false);
        // onCreateView can run again on the same instance when its view is recreated, while
        // unregistering happens only in onDestroy, so the check keeps EventBus from registering
        // this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before initData, because initData writes to nsTitleBar, which only
        // ButterKnife binding sets.
        initView(rootview);
        initData();
        NSDownloadManager.getInstance().addObserver(downloadObserver);
        return rootview;
    }

    private void initView(View view) {
        //ButterKnife
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadmore(false);
        // Pull-down only: load-more is disabled, and a refresh restarts the chain at 4362;
        // finishRefreshing is called in the template error path or in the 1303 case.
        NSProgressLayout headerView = new NSProgressLayout(mActivity);
        headerView.setColorSchemeColors(mActivity.getResources().getColor(R.color.ns_pull_to_refresh_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new NSRefreshListenerAdapter() {
            @Override
            public void onRefresh(NSTwinklingRefreshLayout refreshLayout) {
                sendHandlerMessage(4362);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.ns_worktable_recyclerview);
        emptyView = (RelativeLayout) view.findViewById(R.id.ns_worktable_emptyview);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((RecyclerView.ItemAnimator) mRecyclerView.getItemAnimator()).setChangeDuration(0);
        mAdapter = new NSWorktableItemAdapter();
        mAdapter.setActionListener(actionListener);
        // RecyclerView rejects setHasStableIds once the adapter has observers, so this must come
        // before setAdapter.
        mAdapter.setHasStableIds(true);
        // Four columns; each row's width comes from the adapter, so full-width rows such as
        // banners and dividers can take all four spans while app tiles take fewer.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down anywhere in the list leaves delete edit mode; returning false in
                // both branches lets the RecyclerView still handle the same touch for scrolling
                // and clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mAdapter.isDeskAppEditMode()) {
                    mAdapter.setDeskAppEditMode(false);
                    return false;
                }
                return false;
            }
        });
        // The app-store button exists only when hideAppStore is false; its click sends 5121, whose
        // response is handled by the 1301 case.
        if (NSSDKApplication.hideAppStore == false) {
            nsTitleBar.rightImage1.setImageResource(R.drawable.ns_sdk_navback_work);
            nsTitleBar.rightImage1.setVisibility(View.VISIBLE);
            nsTitleBar.rightImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendHandlerMessage(5121);
                }
            });
        }

    }

    //桌面app
    private void refreshDeskApp() {
        // Builds the adapter rows from templateItems and nsDeskCategoryList. It then starts
        // background downloads for apps that need them and deletes apps listed in deleteApps. It
        // runs only from the successful 1303 case, after dealAppDataByNetType has filtered the
        // categories.
        NSAppManager.getInstance().refreshLocalApps();
        NSAppManager.getInstance().setNsDeskCategoryList(nsDeskCategoryList);
        //No application category 排在最后
        for (NSDeskCategory category : nsDeskCategoryList) {
            // Moves the no-app category to the end of the list; breaking right after the remove
            // and add keeps the for-each loop from iterating the list it just changed.
            if (category.categoryid.equalsIgnoreCase(NSDeskCategory.NOAPPCATEGORYUUI)) {
                nsDeskCategoryList.remove(category);
                nsDeskCategoryList.add(category);
                break;
            }
        }
        // Worked example of the divider rules: a template of [BannerInfo with two items,
        // BroadcastInfo] gives [Banner, Divider, Broadcast, Divider], because appendDivider adds
        // nothing to an empty list or after a divider.
        List<NSWorktableItem> worktableItems = new ArrayList<NSWorktableItem>();
        for (Object item : templateItems) {
            if (item instanceof NSGetTemplateRsp.BannerInfo) {//广告栏
                List<NSBannerModel> swipeBitmapItems = new ArrayList<NSBannerModel>();
                NSGetTemplateRsp.BannerInfo bannerInfo = (NSGetTemplateRsp.BannerInfo) item;
                List<NSGetTemplateRsp.BannerItem> bannerItems = bannerInfo.items;
                if (bannerItems != null) {
                    for (NSGetTemplateRsp.BannerItem bi : bannerItems) {
                        swipeBitmapItems.add(new NSBannerModel(bi));
                    }
                    // A banner section with no items adds no row and no dividers.
                    if (swipeBitmapItems.size() > 0) {
                        appendDivider(worktableItems);
                        worktableItems.add(new NSBannerItem(swipeBitmapItems));//插入广告栏
                        appendDivider(worktableItems);
                    }
                }
                continue;
            }
            if (item instanceof NSGetTemplateRsp.BroadcastInfo) { //滚动通知
                appendDivider(worktableItems);
                worktableItems.add(new NSBroadcastItem((NSGetTemplateRsp.BroadcastInfo) item));
                appendDivider(worktableItems);
                continue;
            }
            if (item instanceof NSGetTemplateRsp.ApplicationInfo) { //分类应用 包分类信息 和 分类下的应用
                if (nsDeskCategoryList == null) {
                    continue;
                }
                // One ApplicationInfo section expands into every non-empty category, each as a
                // header row followed by its app tiles; categories emptied by domain filtering
                // drop out here.
                for (NSDeskCategory deskCategory : nsDeskCategoryList) {
                    if (deskCategory.deskapps == null || deskCategory.deskapps.size() <= 0) { //分类下无应用不显示
                        continue;
                    }
                    appendDivider(worktableItems);
                    worktableItems.add(new NSCategoryItem(deskCategory.categoryid, deskCategory.categoryname));//增加分类 头分割条
                    for (NSDeskApp app : deskCategory.deskapps) { //list全部app
                        worktableItems.add(new NSDeskAppItem(app));
                    }
                    appendDivider(worktableItems);
                }
                continue;
            }
            if (item instanceof NSGetTemplateRsp.NewsInfo) { //新闻资讯
                List<NSGetTemplateRsp.NewsItem> newsItems = ((NSGetTemplateRsp.NewsInfo) item).items;
                if (newsItems != null) {
                    // Each news entry becomes its own row, so dividers fall between consecutive
                    // news rows.
                    for (NSGetTemplateRsp.NewsItem ni : newsItems) {
                        appendDivider(worktableItems);
                        worktableItems.add(new NSNewsItem(ni));
                        appendDivider(worktableItems);
                    }
                }
            }
        }
        // The title-bar border is hidden when the list starts with a banner and shown in every
        // other case, including an empty list.
        if (worktableItems.size() > 0 && worktableItems.get(0) instanceof NSBannerItem) { //首项为广告栏时隐藏标题栏分割线
            nsTitleBar.titleBarBorder.setVisibility(View.GONE);
        } else {
            nsTitleBar.titleBarBorder.setVisibility(View.VISIBLE);
        }
        if (worktableItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The list is replaced and redrawn as a whole; the to-do side is then told to refresh all
        // apps through a REFRESH_APP_ALL event.
        mAdapter.setData(worktableItems);
        mAdapter.notifyDataSetChanged();
        NSWorkbenchToToDoEvent event = new NSWorkbenchToToDoEvent();
        event.setType(NSWorkbenchToToDoEvent.REFRESH_APP_ALL);
        EventBus.getDefault().post(event);
        // Runs 500 ms later, after the new rows are set. An app qualifies when it is not local and
        // has installflag 0, or is local and has updateflag 1; for example, a local app with
        // updateflag 1 and no running task gets its download started again. Apps already
        // downloading or, for apptype 1, installing are skipped.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (NSDeskCategory nsDeskCategory : nsDeskCategoryList) {
                    if (nsDeskCategory == null || nsDeskCategory.deskapps == null) {
                        continue;
                    }
                    for (NSDeskApp nsDeskApp : nsDeskCategory.deskapps) {
                        boolean isAppLocalExist = NSAppManager.getInstance().isLocal(nsDeskApp.appid);
                        if ((isAppLocalExist == false && nsDeskApp.installflag == 0) ||
                                (isAppLocalExist == true && nsDeskApp.updateflag == 1)) {
                            //检查是否正在下载\安装
                            NSDownloadTask downloadTask = NSDownloadManager.getInstance().getTaskByAppid(nsDeskApp.appid);
                            if (downloadTask != null && downloadTask.nsDownloadItemInfo != null) {
                                //正在下载中
                                continue;
                            }
                            if (nsDeskApp.apptype == 1 && NSAppManager.getInstance().isApkInstalling(nsDeskApp.appid)) {
                                //正在安装中
                                continue;
                            }

                            // apptype 3 apps need no file: they are inserted straight into the
                            // local app list, which is then reloaded so later isLocal checks see
                            // them.
                            if (nsDeskApp.apptype == 3) {
                                //online应用
                                NSApplicationTools.getInstance().insert(nsDeskApp.toLocalApplication(), true);
                                NSAppManager.getInstance().refreshLocalApps();
                                continue;
                            }
                            //需要下载的桌面应用 自动下载更新
                            NSDownloadItemInfo nsDownloadItemInfo = new NSDownloadItemInfo(nsDeskApp.downloadurl, NSUserFileAccessor.APP_PATH);
                            nsDownloadItemInfo.appid = nsDeskApp.appid;
                            nsDownloadItemInfo.appversion = nsDeskApp.appversion;
                            // Other qualifying apps download from downloadurl into APP_PATH,
                            // tagged with appid and appversion so the task can later be found by
                            // getTaskByAppid.
                            NSDownloadManager.getInstance().downloadApp(nsDownloadItemInfo, false);
                        }
                    }
                }
            }
        }, 500);
        //删除的应用
        if (deleteApps != null && deleteApps.size() > 0) {
            for (NSApplication deleteApp : deleteApps) {
                NSAppManager.getInstance().deleteApp(deleteApp.appid);
            }
        }
    }

    private NSWorktableItemAdapter.ActionListener actionListener = new NSWorktableItemAdapter.ActionListener() {
        @Override
        public void onAppDelete(NSDeskAppItem item) {
            final NSDeskApp deskApp = item.getDeskApp();
            // Only locally present apps can be deleted; for other apps the callback does nothing.
            if (NSAppManager.getInstance().isLocal(deskApp.appid)) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.ns_sdk_str_tip_title)
                        .setMessage(R.string.ns_worktable_string_delete_tips)
                        .setPositiveButton(R.string.ns_sdk_str_ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                // The local entry and the row are removed at once; for an Android
                                // app, uninstall follows 100 ms later, passing whether it was
                                // installed into the sandbox.
                                NSAppManager.getInstance().deleteApp(deskApp.appid);
                                mAdapter.remove(item);
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (deskApp.apptype == 1) { //android app 删除的同时卸载
                                            NSAppManager.uninstall(mActivity, deskApp.appid, deskApp.installedtosandbox == 1);
                                        }
                                    }
                                }, 100);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.ns_sdk_str_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create().show();
            }
        }

        @Override
        public void onOpenApp(NSDeskAppItem item) {
            NSDeskApp deskApp = item.getDeskApp();
            // apptype 0 apps are built-in features routed by appid; an apptype 0 app with an appid
            // not matched below does nothing.
            if (deskApp.apptype == 0) { //内部功能
                NSOpenModuleInfo openModuleInfo = new NSOpenModuleInfo();
                openModuleInfo.titleText = deskApp.appname;
                if (deskApp.appid.equals("innerapp.contact")) { //通讯录
                    NSRouter.navigateToFragment("/contact/appnest/contact/contact_display/fragment", openModuleInfo);
                } else if (deskApp.appid.equals("innerapp.moments")) { //朋友圈
                    NSRouter.navigateToFragment("/moments/appnest/moments/fragment", openModuleInfo);
                } else if (deskApp.appid.equals("innerapp.content")) { //共享文档
                    NSRouter.navigateToFragment("/document/appnest/document/fragment", openModuleInfo);
                } else if (deskApp.appid.equals("innerapp.email")) { //邮件
                    NSRouter.navigateToActivity(mActivity, "/bemail/appnest/bemail/email_display/activity", openModuleInfo);
                } else if (deskApp.appid.equals("innerapp.scan")) {//扫一扫
                    NSBarcodeScanner.show(getChildFragmentManager());
                } else if (deskApp.appid.equals("innerapp.schedule")) {
                    NSRouter.navigateToActivity(mActivity, "/bemail/appnest/bemail/calendar_display/activity", openModuleInfo); //日程
                }
                return;
            }
            // An app with an existing download task is never opened or downloaded again from a
            // click: a paused task is resumed and any other state ignores the click.
            NSDownloadTask downloadTask = NSDownloadManager.getInstance().getTaskByAppid(deskApp.appid);
            if (downloadTask != null) {
                if (downloadTask.downloadState == NSDownloadTask.NSDownloadState.PAUSE) {
                    downloadTask.start();
                }
                return;
            }
            // Installed apps open through NSAppManager with cleanMesage set on the event.
            if (NSAppManager.getInstance().isLocal(deskApp.appid)) {//app 已安装
                NSOpenAppEvent event = new NSOpenAppEvent();
                event.appid = deskApp.appid;
                event.cleanMesage = true;
                NSAppManager.getInstance().openApp(mActivity, event);
                return;
            } else { //app未安装
                if (NSAppManager.getInstance().isApkInstalling(deskApp.appid)) {
                    NSToast.show(getString(R.string.ns_worktable_installing_please_wait));
                }
            }
            // Online apps become local by insertion alone; notifyDataSetChanged redraws the tiles
            // so this app shows its new local state.
            if (deskApp.apptype == 3) {
                //online应用
                NSApplicationTools.getInstance().insert(deskApp.toLocalApplication(), true);
                NSAppManager.getInstance().refreshLocalApps();
                mAdapter.notifyDataSetChanged();
                return;
            }

            // A true result from checkAndroidApk ends the click; otherwise a fresh download starts
            // with the same fields the automatic download in refreshDeskApp uses.
            if (NSAppManager.getInstance().checkAndroidApk(deskApp.appid, true)) { //安装apk
                return;
            }
            NSDownloadItemInfo nsDownloadItemInfo = new NSDownloadItemInfo(deskApp.downloadurl, NSUserFileAccessor.APP_PATH);
            nsDownloadItemInfo.appid = deskApp.appid;
            nsDownloadItemInfo.appversion = deskApp.appversion;
            NSDownloadManager.getInstance().downloadApp(nsDownloadItemInfo, false);
        }

        @Override
        public void onBannerClick(NSBannerModel model) {
            NSGetTemplateRsp.BannerItem item = model.getBannerItem();
            String link_url = item.logo_link;
            // Banners without a link do nothing when clicked; others open the link in the
            // worktable webview activity.
            if (NSStringUtils.isNotEmpty(link_url)) {
                NSWebviewBundle webviewBundle = new NSWebviewBundle(link_url);
                NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", webviewBundle);
            }
        }

        @Override
        public void onBroadcastClick(String broadcastUrl) {
            // Empty broadcast URLs are ignored, as for banners.
            if (NSStringUtils.isNotEmpty(broadcastUrl)) {
                NSWebviewBundle webviewBundle = new NSWebviewBundle(broadcastUrl);
                NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", webviewBundle);
            }
        }

        @Override
        public void onNewsClick(NSNewsItem item) {
            NSGetTemplateRsp.NewsData newsData = item.getNewsItem().data;
            // Both the news data and the OA settings are required; without either the click does
            // nothing.
            if (newsData == null) {
                return;
            }
            NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
            if (oaSetInfo == null) {
                return;
            }
            String contentUrl = newsData.message_uuid;
            String contentLink = String.format("https://%1$s:%2$s/cas/subcontentdownload?contentid=%3$s", oaSetInfo.getIp(), oaSetInfo.getPort(), newsData.message_uuid);
            String contentTitle = newsData.message_title;
            String contentImage = NSDownloadManager.getDownloadBaseUrl() + newsData.message_icon_id;
            String channelName = newsData.channel_name;
            NSChannelContentParam param = new NSChannelContentParam(contentUrl, contentLink, contentTitle, "", contentImage, channelName);
            NSChannelUtil.startContentFragment(mActivity, param);
        }
    };

    /**
     * Appends a divider only to a non-empty list whose last row is not already a divider, so the
     * list never starts with a divider or has two in a row; a trailing divider can remain.
     */
    private void appendDivider(List<NSWorktableItem> worktableItems) {
        if (worktableItems.size() == 0) {
            return;
        }
        NSWorktableItem worktableItem = worktableItems.get(worktableItems.size() - 1);
        if (worktableItem instanceof NSDividerItem) {
            return;
        }
        worktableItems.add(new NSDividerItem());
    }

    @Override
    public void onLeftButtonClick() {
        // Pops this fragment first, then closes the soft keyboard.
        pop();
        NSKeyboardUtil.closeKeyboard(mActivity);
    }

    protected void initData() {
        // Records the domain type at startup so the first desk-app response is filtered against
        // it.
        mDomainType = NSAppPreferences.getInstance().getOfficeDomainNetType(getContext());
        // A title is set only when opened with an NSOpenModuleInfo bundle; otherwise the left
        // title-bar image is hidden.
        if (mNSBaseBundleInfo != null && mNSBaseBundleInfo instanceof NSOpenModuleInfo) {
            NSOpenModuleInfo openModuleInfo = (NSOpenModuleInfo) mNSBaseBundleInfo;
            String title = openModuleInfo.titleText;
            nsTitleBar.title.setText(title);
        } else {
            nsTitleBar.leftImage.setVisibility(View.GONE);
        }
        // Local apps are reloaded before the first request, because the 5122 step sends the local
        // app list with the desk-app request.
        NSAppManager.getInstance().refreshLocalApps();
        sendHandlerMessage(4362);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onCreateView and initView set up: the download observer, the ButterKnife
        // bindings and the adapter.
        NSDownloadManager.getInstance().removeObserver(downloadObserver);
        unbinder.unbind();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }


    /**
     * 移除不属于当前所选域的应用
     */
    private void dealAppDataByNetType() {

        // Filters nsDeskCategoryList in place using mDomainType. Apps with appGroupType 0 are
        // removed when mDomainType is 1, apps with appGroupType 1 are removed when it is 0, and
        // every other combination is kept. Example: with mDomainType 1, apps of group 0, 1 and 2
        // leave only the group 1 and 2 apps.
        if (nsDeskCategoryList == null) {
            return;
        }


        for (NSDeskCategory deskCategory : nsDeskCategoryList) {
            if (deskCategory.deskapps == null) {
                continue;
            }

            // Iterator.remove is used because removing from the list inside a for-each loop would
            // throw ConcurrentModificationException.
            Iterator<NSDeskApp> it = deskCategory.deskapps.iterator();
            while (it.hasNext()) {
                NSDeskApp deskApp = it.next();
                int appGroupType = deskApp.appGroupType;
                Log.d(TAG, "app appGroupType=" + appGroupType);
                if (appGroupType == 0) { //应用 属于外网
                    if (mDomainType == 1) { //当前选择的金宏域,则移除外部网络的应用
                        it.remove();
                        Log.d(TAG, "当前金宏域，需要移除互联网域下app=" + deskApp.appname);
                    }
                } else if (appGroupType == 1) { //应用 属于内网
                    if (mDomainType == 0) { //当前选择的互联网域,则移除金宏的应用
                        it.remove();
                        Log.d(TAG, "当前互联网域，需要移除金宏域下app=" + deskApp.appname);
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5121: // 请求应用商店列表
                NSGetApplistReqInfo nsGetApplistReqInfo = new NSGetApplistReqInfo();
                NSGetAppListReqEvent event = new NSGetAppListReqEvent(nsGetApplistReqInfo);
                sendHttpMsg(event, new NSGetApplistRsp());
                break;
            case 1301: { // 应用商店列表响应
                // On success the app list is stored in NSAppManager before the app-store fragment
                // opens; on failure the server message is shown, or an empty toast when it is
                // empty.
                if (msg.obj instanceof NSGetApplistRsp) {
                    NSGetApplistRsp nsGetApplistRsp = (NSGetApplistRsp) msg.obj;
                    if (nsGetApplistRsp.isOK()) {
                        NSGetApplistRspInfo nsGetApplistRspInfo = nsGetApplistRsp.nsGetApplistRspInfo;
                        NSAppManager.getInstance().setApplicationInfos(nsGetApplistRspInfo.applicationInfos);
                        NSRouter.navigateToFragment("/worktable/appnest/worktable/appstore/fragment", nsGetApplistRspInfo);
                    } else {
                        String error = nsGetApplistRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(error) ? "" : error);
                    }
                }
            }
            break;
            case 4362: // 请求工作台模板
                NSGetTemplateReqEvent nsGetTemplateReq = new NSGetTemplateReqEvent();
                // On success the template sections replace the stored ones and the chain continues
                // with 5122; on error only the toast is shown and the progress and refresh
                // indicators stop, leaving the current rows in place.
                NSGetTemplateRsp nsGetTemplateRsp = new NSGetTemplateRsp() {
                    @Override
                    public void onSuccess(List<Object> objects) {
                        templateItems.clear();
                        templateItems.addAll(objects);
                        sendHandlerMessage(5122);

                    }

                    @Override
                    public void onError(String error) {
                        NSToast.show(error);
                        hideProgressBar();
                        refreshLayout.finishRefreshing();
                    }
                };
                sendHttpMsg(nsGetTemplateReq, nsGetTemplateRsp);
                break;
            case 5122: // 请求桌面应用
                // The request carries the current local app list from NSAppManager, so it reflects
                // any refreshLocalApps call made before it.
                NSGetDeskAppReqInfo nsGetDeskAppReqInfo = new NSGetDeskAppReqInfo(mActivity, NSAppManager.getInstance().getLocalAppList());
                NSGetDeskAppReqEvent nsGetDeskAppReqEvent = new NSGetDeskAppReqEvent(nsGetDeskAppReqInfo);
                NSGetDeskAppRsp nsGetDeskAppRsp = new NSGetDeskAppRsp();
                sendHttpMsg(nsGetDeskAppReqEvent, nsGetDeskAppRsp);
                break;
            case 1303: // 桌面应用响应
                if ((msg.obj) instanceof NSGetDeskAppRsp) {
                    NSGetDeskAppRsp nsGetDeskAppRsp1 = (NSGetDeskAppRsp) msg.obj;
                    boolean isSuccess = nsGetDeskAppRsp1.isOK();
                    if (isSuccess) {
                        NSGetDeskAppRspInfo nsGetDeskAppRspInfo = nsGetDeskAppRsp1.nsGetDesktAppRspInfo;
                        // The category list is replaced by the server's list rather than merged,
                        // so refreshDeskApp only ever sees the latest response; a null
                        // deskcategory here is replaced by an empty list.
                        nsDeskCategoryList = nsGetDeskAppRspInfo.deskcategory != null ? nsGetDeskAppRspInfo.deskcategory : new ArrayList<NSDeskCategory>();
                        // deleteApps is overwritten by each successful response, even with null.
                        deleteApps = nsGetDeskAppRspInfo.deleteapps;
                        //根据当前选择的域去更新所有应用集合
                        dealAppDataByNetType();
                        refreshDeskApp();
                    } else {
                        String error = nsGetDeskAppRsp1.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(error) ? "" : error);

                    }
                }
                // Progress and pull-to-refresh stop whether the response succeeded, failed or was
                // not an NSGetDeskAppRsp.
                hideProgressBar();
                refreshLayout.finishRefreshing();
                break;
        }
    }

    @Subscribe
    public void notifyAppChanged(NotifyAppChangeEvent event) {
        // An app change only re-fetches the desk apps and reuses the stored template sections.
        sendHandlerMessage(5122);
    }

    @Subscribe
    public void notifyAppTodoChanged(NSToDoToWorkbenchEvent event) {
        // Guarded because EventBus registration in onCreateView happens before initView creates
        // the adapter.
        if (mAdapter != null) {
            mAdapter.updateAppTodoState(event);
        }
    }

}
