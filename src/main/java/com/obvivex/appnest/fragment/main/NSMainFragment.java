/*
 * Runs the app's main screen after login. It builds a bottom tab bar and one child fragment per
 * module in the list given to initFragment, and shows or hides those fragments as tabs change.
 * initFragment must run before the view is created, because onCreateView builds tabs from
 * mModuleInfoList and onActivityCreated fills mFragments, which stays null until initFragment
 * runs. onActivityCreated attaches feature bridges to this fragment, and onDestroyView releases
 * them. EventBus subscribers update tab badges, switch tabs and handle pushed app installs.
 * Network replies and deferred work arrive through handleMessage codes. The push, share and VPN
 * modules are reached by reflection, and any failure there is only logged.
 */
package com.obvivex.appnest.fragment.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appnest.mdm.NSMDMManager;
import com.obvivex.appnest.R;
import com.obvivex.appnest.activity.NSWelcomeActivityNew;
import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.base.appmanager.NSApplicationTools;
import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.bridge.NSSDKBridge;
import com.obvivex.appnest.base.config.NSAppConfig;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.download.NSDownloadItemInfo;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.event.NSOpenAppEvent;
import com.obvivex.appnest.base.event.NSOpenCalendarAppEvent;
import com.obvivex.appnest.base.event.NSPopWindowDismissEvent;
import com.obvivex.appnest.base.event.NSSwitchMainTabEvent;
import com.obvivex.appnest.base.event.NSTabMessageUnreadEvent;
import com.obvivex.appnest.base.event.email.NSEmailUnreadMarkEvent;
import com.obvivex.appnest.base.event.moments.NSLatestArticleEvent;
import com.obvivex.appnest.base.event.push.NSAppInstallPushEvent;
import com.obvivex.appnest.base.fragment.NSBaseMainFragment;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.model.NSServerAddress;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.agendamessages.bean.NSGetAgendaDetailRspInfo;
import com.obvivex.appnest.base.net.agendamessages.req.NSGetAgendaDetailReqEvent;
import com.obvivex.appnest.base.net.agendamessages.rsp.NSGetAgendaDetailRsp;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeBundleInfo;
import com.obvivex.appnest.base.net.getvcard.bean.NSGetVcardRspInfo;
import com.obvivex.appnest.base.net.getvcard.req.NSGetVcardInfoReq;
import com.obvivex.appnest.base.net.getvcard.rsp.NSGetVcardInfoRsp;
import com.obvivex.appnest.base.net.login.bean.NSMainFragmentBundleInfo;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSMeetingServiceProvider;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSActivityUtil;
import com.obvivex.appnest.base.util.NSAppUpdateHelper;
import com.obvivex.appnest.base.util.NSBroadcastUtil;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.bottombar.NSBottomBar;
import com.obvivex.appnest.base.view.bottombar.NSBottomBarTab;
import com.obvivex.appnest.base.view.popwindow.NSScheduleReminderManager;
import com.obvivex.appnest.bemail.NSBeMailApp;
import com.obvivex.appnest.bemail.NSBeMailBridge;
import com.obvivex.appnest.calendar.bridge.NSCalendarlBridge;
import com.obvivex.appnest.channel.bridge.NSChannelBridge;
import com.obvivex.appnest.channel.bridge.NSNoticeBridge;
import com.obvivex.appnest.channel.bridge.NSToDoBridge;
import com.obvivex.appnest.contact.common.NSContactBridge;
import com.obvivex.appnest.message.fragment.NSImListFragment;
import com.obvivex.appnest.moments.common.NSMomentsBridge;
import com.obvivex.appnest.moments.event.NSTranslucentCoverEvent;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.permissionsdk.AfterPermissionGranted;
import com.obvivex.appnest.permissionsdk.util.NSPermissionsUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.pwd.common.NSFingerprintUtil;
import com.obvivex.appnest.pwd.common.NSPatternUtil;
import com.obvivex.appnest.pwd.common.NSPwdBridge;
import com.obvivex.appnest.receiver.NSPushBroadcastReceiver;
import com.obvivex.appnest.utils.NSBadgeUtils;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;
import com.obvivex.appnest.worktable.appmanage.NSApplicationInfo;
import com.obvivex.appnest.worktable.appmanage.NSDeskApp;
import com.obvivex.appnest.worktable.entity.NotifyAppChangeEvent;
import com.obvivex.appnest.worktable.fragment.NSWebviewFragment;
import com.obvivex.appnest.worktable.net.NSGetAppDetailReqEvent;
import com.obvivex.appnest.worktable.net.NSGetAppDetailReqInfo;
import com.obvivex.appnest.worktable.net.NSGetAppDetailRsp;
import com.obvivex.appnest.worktable.net.NSGetAppDetailRspInfo;
import com.obvivex.sdk.push.tcp.NSTcpEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Depends on inherited helpers it does not declare: sendHandlerMessage, sendHttpMsg,
 * findChildFragment, loadMultipleRootFragment, showHideFragment, plus the mActivity and
 * mNSBaseBundleInfo fields.
 */
public class NSMainFragment extends NSBaseMainFragment {
	/**
	 * Fully qualified class name, passed to setFragmentTag in onCreate.
	 */
	public static String FRAGMENT_TAG = NSMainFragment.class.getName();
	
	private NSBottomBar mBottomBar;
	
	/**
	 * Ensures the app-start broadcast in onResume is sent once per fragment instance; it is never
	 * reset.
	 */
	private boolean resumed;
	
	/**
	 * Bound by ButterKnife in initView, so it is null before the view exists;
	 * NSTranslucentCoverEvent toggles it.
	 */
	@BindView(R.id.translucent_cover)
	RelativeLayout mTranslucentCover;
	
	/**
	 * Null until initFragment. It holds, in module order, one fragment for each module whose
	 * router path produced one, and tab positions index into it.
	 */
	private List<NSSupportFragment> mFragments = null;
	/**
	 * Copy of the list passed to initFragment; it drives the tabs, the child fragments and whether
	 * the bottom bar is shown.
	 */
	ArrayList<NSModuleInfo> mModuleInfoList = new ArrayList<NSModuleInfo>();
	/**
	 * Index of the module whose alias equals the login info's default page, and 0 when none
	 * matches.
	 */
	public int firstIndex = 0;
	
	/**
	 * Fragment of the most recently selected tab, set only in onTabSelected and therefore null
	 * until the first tab change; hidden-state changes are forwarded to it.
	 */
	NSSupportFragment activeFragment;
    /**
     * Handler code that makes handleMessage call exitApp and end the process.
     */
    private final int EXIT_APP = 100;
	
	public void hideBottomBar() {
		mBottomBar.setVisibility(View.GONE);
	}
	public void showBottomBar() {
		// With only one module there is nothing to switch to, so a request to show the bar still
		// keeps it hidden.
		if (mModuleInfoList.size() == 1) {
			hideBottomBar();
		} else {
			mBottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set only when the login abilities enable the calendar; otherwise stays null.
	 */
	NSCalendarlBridge calendarlBridge;
	
	/**
	 * Arguments are empty; the module list comes later through initFragment and the bundle info
	 * through setBundleInfo, both before the view is created.
	 */
	public static NSMainFragment newInstance() {
        Bundle args = new Bundle();
        NSMainFragment fragment = new NSMainFragment();
        fragment.setArguments(args);
        return fragment;
    }
	

	/**
	 * Copies the caller's entries into this fragment's own list and starts a fresh empty fragment
	 * list. Passing this fragment's own mModuleInfoList would clear it before addAll, leaving it
	 * empty.
	 */
	public void initFragment(ArrayList<NSModuleInfo> mModuleInfoList) {
		this.mModuleInfoList.clear();
		this.mModuleInfoList.addAll(mModuleInfoList);
		
		mFragments = new ArrayList<NSSupportFragment>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentTag(FRAGMENT_TAG);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView has to run first: it registers for events, binds views, builds tabs and reads
		// the bundle info that initData and processAppUpdate depend on.
		View view = inflater.inflate(R.layout.ns_fragment_main, container, false);
		initView(view);
		initData();
		
		// Handled in handleMessage by sending the vcard request.
		sendHandlerMessage(4356);

		// 检测有升级
		processAppUpdate();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		// These stay null without login info, which leaves moments, calendar and meeting setup
		// below skipped.
		NSServerAddress serverAddress = null;
		NSAbilities abilities = null;
		NSPolicy policy = null;

		NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
		
		if (loginInfo != null) {
			abilities = loginInfo.getAbilities();
			policy = loginInfo.getPolicy();
			serverAddress = loginInfo.getServerAddress();
		}
		
		// The notice, to-do, channel, mail, password and contact bridges are created
		// unconditionally, so onDestroyView can destroy them without null checks.
		noticeBridge = NSNoticeBridge.getInstance(getActivity());
		noticeBridge.setFragment(this);

		toDoBridge = NSToDoBridge.getInstance(getActivity());
		toDoBridge.setFragment(this);

		channelBridge = NSChannelBridge.getInstance(getActivity());
		channelBridge.setFragment(this);
		
		// Moments is set up only when its ability flag is exactly 1, which is why onDestroyView
		// null-checks mMomentBridge.
		if (abilities != null && abilities.getMomentsAbility() == 1) {
			mMomentBridge = NSMomentsBridge.getInstance(getActivity());
			mMomentBridge.setFragment(this);
			mMomentBridge.requestLatestArticle();
		}

		// 邮箱
		bemailBridge = NSBeMailBridge.getInstance(getActivity());
		bemailBridge.setFragment(this);
		
		// 密码(手势密码/指纹解锁)
		mPwdBridge = NSPwdBridge.getInstance(getActivity());
		mPwdBridge.setFragment(this);

		// Unlike the other bridges, the contact bridge is not given this fragment.
		contactBridge = NSContactBridge.getInstance();
		
		// 日程
		if (abilities != null && abilities.getCalendarAbility() == 1) {
			calendarlBridge = NSCalendarlBridge.getInstance(getActivity());
			calendarlBridge.setFragment(this);
		}

        setWebDebugDebug();

		// 音视频会议
		if (abilities != null && abilities.getAvMeetingAbility() == 1) {
			if (policy != null && serverAddress != null) {
				initMeeting(policy.getMeetingClientId(), policy.getMeetingClientSecretKey(),
                        policy.getMeetingOrgCode(), serverAddress.getAvUrl(), policy.getMeetingMax(),
                        policy.getMeetingMaxUsers(), policy.getMeetingMaxVideos());
			}
		}

		// 分享
		initShareModule();

		// 360VPN
        init360VPNModule();

		// The loop never breaks, so the last match wins: aliases [a, b, a] with default page a
		// give firstIndex 2.
		for (int i = 0; i < mModuleInfoList.size(); i++) {
			if (mModuleInfoList.get(i).getAlias().equals(NSGlobalSet.getInstance().getLoginInfo().getDefaultPage())) {
				firstIndex = i;
			}
		}
		
		if (mModuleInfoList != null && mModuleInfoList.size() > 0) {
			NSModuleInfo moduleInfo = mModuleInfoList.get(firstIndex);

			// This fragment is built only so its class can be used to look for an already attached
			// child of that class.
			NSSupportFragment supportFragment = NSRouter.createFragment(NSAppConfig.ModuleConfig.getRouterPathByCode(moduleInfo.getType()), moduleInfo);

			NSSupportFragment findFragment = supportFragment != null ? findChildFragment(supportFragment.getClass()) : null;
			
			// No attached child means a first start, so every fragment is created and loaded into
			// the tab container with firstIndex shown. Otherwise the attached instances are reused
			// by class, so fragments the fragment manager restored are not duplicated.
			if(findFragment == null) {
				for (int i = 0; i < mModuleInfoList.size(); i++) {
					NSModuleInfo info = mModuleInfoList.get(i);

					NSSupportFragment fragment = NSRouter.createFragment(NSAppConfig.ModuleConfig.getRouterPathByCode(info.getType()), info);
					if(fragment != null) {
						mFragments.add(fragment);
					}
				}
				// A zero-length array argument makes toArray return a correctly typed array sized
				// to the list.
				NSSupportFragment[] tmpFragments = mFragments.toArray(new NSSupportFragment[0]);
				
				loadMultipleRootFragment(R.id.ns_tab_container, firstIndex, tmpFragments);
			} else {
				for (int i = 0; i < mModuleInfoList.size(); i++) {
					NSModuleInfo info = mModuleInfoList.get(i);

					NSSupportFragment fragment = NSRouter.createFragment(NSAppConfig.ModuleConfig.getRouterPathByCode(info.getType()), info);
					if(fragment != null) {
						mFragments.add(findChildFragment(fragment.getClass()));
					}
				}
			}
			
			// Keeps the highlighted tab in step with the fragment loaded as visible.
			mBottomBar.setCurrentItem(firstIndex);
			
			// This local shadows the activeFragment field, so the field stays null until a tab is
			// selected.
			NSSupportFragment activeFragment = mFragments.get(0);
			if(firstIndex == 0 && activeFragment instanceof NSWebviewFragment) {
				((NSWebviewFragment)activeFragment).needTabShow = true;
			}
			
			if (mModuleInfoList.size() == 1) {
				hideBottomBar();
			}
		}
		
		// Both static fields in NSFingerprintUtil are cleared before the verification check below
		// reads preferences.
		NSFingerprintUtil.PREF_PATTERN = null;
		NSFingerprintUtil.PREF_FINGERPRINT = null;
		
		// The pattern or fingerprint check runs only when the fragment was opened from the welcome
		// flow, as marked by the bundle info set in initView.
		if (nsMainFragmentBundleInfo != null && nsMainFragmentBundleInfo.getType() == NSMainFragmentBundleInfo.WELCOME) {
			toVerifyPage();
		}

		//加载启动图片
		NSSDKBridge.getInstance().processLoadingImages(mActivity);

		//加载广告图片
		NSSDKBridge.getInstance().processAdImages(mActivity);
		
		// The static flag makes the loading-image link open at most once per process; it is
		// cleared right after navigating.
		if (NSWelcomeActivityNew.canOpenLoadingImageUrl && !TextUtils.isEmpty(NSWelcomeActivityNew.loadingImageUrl)) {
			//打开启动图片对应的链接,只打开一次
			NSWebviewBundle nsWebviewBundle = new NSWebviewBundle(NSWelcomeActivityNew.loadingImageUrl);
			NSRouter.navigateToActivity(mActivity, "/worktable/appnest/worktable/webview/activity", nsWebviewBundle);
			NSWelcomeActivityNew.canOpenLoadingImageUrl = false;
		}
		NSSDKBridge.getInstance().loadAdImg();
	}

	/**
	 * requestPermission returning true lets the start method run at once. Request codes 135 and
	 * 136 match the AfterPermissionGranted values on startLocation and startInit, which are the
	 * methods tied to a later grant.
	 */
	protected void initData() {
		startPush();

		if(NSGlobalSet.getInstance().getLoginInfo() != null && NSGlobalSet.getInstance().getLoginInfo().getLocationStatus() == 1){
            // Device location starts only when the login info's location status is exactly 1.
            if (NSPermissionsUtils.requestPermission(this, 135, new String[][]{NSPermissionsUtils.LOCATION})) {
                startLocation();
            }
        }

        if(NSGlobalSet.getInstance().getLoginInfo() != null && NSGlobalSet.getInstance().getLoginInfo().getAbilities() != null){
            if(NSGlobalSet.getInstance().getLoginInfo().getAbilities().getMdmAbility() == 1){
                // MDM init also asks for location permission and runs only when the MDM ability is
                // exactly 1.
                if (NSPermissionsUtils.requestPermission(this, 136, new String[][]{NSPermissionsUtils.LOCATION})) {
                    startInit();
                }
            }
        }
		//只调未读
		NSBeMailApp.requestInboxUnreadCount(getContext());
	}

	@AfterPermissionGranted(136)
	public void startInit() {
		NSMDMManager.getDmInstance().init(getActivity());
	}

	@AfterPermissionGranted(135)
	public void startLocation(){
        NSMDMManager.getDmInstance().startDeviceLocation(getActivity());
	}

	/**
	 * Reflection keeps the push module optional. invoke with a null target requires a static
	 * startPush(Activity), and any failure, including a missing class, is only logged.
	 */
	private void startPush(){
        try {
            Class<?> nsPushApplicationClass = Class.forName("com.obvivex.sdk.push.NSPushApplication");
            Method method = nsPushApplicationClass.getMethod("startPush", Activity.class);
            method.invoke(null, getActivity());
        } catch (Exception e) {
            NSLog.e(e.getMessage());
        }
	}

	private void initView(View parent) {
		// Registration here is paired with unregister in onDestroyView; EventBus throws if the
		// same subscriber registers twice.
		EventBus.getDefault().register(this);
		ButterKnife.bind(this, parent);
		mBottomBar = (NSBottomBar) parent.findViewById(R.id.ns_main_bottomBar);

		if (mModuleInfoList != null && mModuleInfoList.size() > 0) {
			for (int i = 0; i < mModuleInfoList.size(); i++) {
				NSModuleInfo moduleInfo = mModuleInfoList.get(i);
				// Modules with no icon (code 0 or below) get no tab, so the tab count can be
				// smaller than the module count.
				if(NSAppConfig.ModuleConfig.getModuleIconByCode(moduleInfo) > 0){
					NSBottomBarTab itemTab = new NSBottomBarTab(mActivity, NSAppConfig.ModuleConfig.getModuleIconByCode(moduleInfo), NSAppConfig.ModuleConfig.getModuleClickIconByCode(moduleInfo),moduleInfo.getName());
					itemTab.setType(moduleInfo.getType());
					mBottomBar.addItem(itemTab);
				}
			}

			// Same single-module rule as showBottomBar.
			if (mModuleInfoList.size() == 1) {
				mBottomBar.setVisibility(View.GONE);
			}
		}
		
		mBottomBar.setOnTabSelectedListener(new NSBottomBar.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position, int prePosition) {
				
				// position indexes both mFragments and mModuleInfoList.
				activeFragment = mFragments.get(position);
				
				// Shows the newly selected fragment and hides the previous one without recreating
				// either.
				showHideFragment(mFragments.get(position), mFragments.get(prePosition));

				if(activeFragment instanceof NSWebviewFragment){
					((NSWebviewFragment)activeFragment).tabShow();
				}
				
				NSModuleInfo moduleInfo = mModuleInfoList.get(position);
			}
			
			@Override
			public void onTabUnselected(int position) {
				// Tells the last selected fragment, if it is a webview, that its tab was left.
				if(activeFragment instanceof NSWebviewFragment){
					((NSWebviewFragment)activeFragment).tabHiden();
				}
			}
			
			@Override
			public void onTabReselected(int position) {
				// Tapping the already selected message-list tab scrolls that list to the top.
				NSSupportFragment supportFragment = mFragments.get(position);
				if(supportFragment instanceof NSImListFragment){
					((NSImListFragment)supportFragment).scrollToTop();
				}
			}
		});
		
		// The cast assumes setBundleInfo was given an NSMainFragmentBundleInfo; any other subtype
		// throws ClassCastException here.
		if (mNSBaseBundleInfo != null) {
			nsMainFragmentBundleInfo = (NSMainFragmentBundleInfo)mNSBaseBundleInfo;
		}
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sticky delivery hands over the last posted count when registering, so a count posted before
	 * this fragment existed still reaches the tab. The app icon badge is updated even when the bar
	 * has no tabs.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEventMainThread(NSTabMessageUnreadEvent tabMessageUnreadEvent) {
		if (null != tabMessageUnreadEvent) {
			if(mBottomBar != null && mBottomBar.getTabCount() > 0) {
				List<NSBottomBarTab> mBottomBarTabs = mBottomBar.getBottomBarTab();
				for (NSBottomBarTab nsBottomBarTab: mBottomBarTabs) {
					// Only tabs whose type is "message" carry the count.
					if(nsBottomBarTab.getType().equals("message")){
						nsBottomBarTab.setUnreadCount(tabMessageUnreadEvent.unreadCount);
					}
				}
			}
		}

		if (null != tabMessageUnreadEvent) {
			NSBadgeUtils.updateBadge(mActivity, tabMessageUnreadEvent.unreadCount);
		}
	}
	
	/**
	 * Sets the unread mark on the "moments" tab from the event's hasNew flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveLatestArticleEvent(NSLatestArticleEvent articleEvent) {
		mBottomBar.getItem(mBottomBar.getCurrentItemPosition());
		if (null != articleEvent) {
			if(mBottomBar != null && mBottomBar.getTabCount() > 0) {
				List<NSBottomBarTab> mBottomBarTabs = mBottomBar.getBottomBarTab();
				for (NSBottomBarTab nsBottomBarTab: mBottomBarTabs) {
					if (nsBottomBarTab.getType().equals("moments")) {
						nsBottomBarTab.setUnreadMark(articleEvent.isHasNew());
					}
				}
			}
		}
	}
	
	/**
	 * Same pattern as the moments handler, applied to the "email" tab.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEmailUnreadMarkEvent(NSEmailUnreadMarkEvent emailUnreadMarkEvent) {
		if (null != emailUnreadMarkEvent) {
			if(mBottomBar != null && mBottomBar.getTabCount() > 0) {
				List<NSBottomBarTab> mBottomBarTabs = mBottomBar.getBottomBarTab();
				for (NSBottomBarTab nsBottomBarTab: mBottomBarTabs) {
					if(nsBottomBarTab.getType().equals("email")){
						nsBottomBarTab.setUnreadMark(emailUnreadMarkEvent.hasNew());
					}
				}
			}
		}
	}
	
	
	/**
	 * Pending calendar request handed from the EventBus callback to handleMessage; cleared once
	 * the request is sent.
	 */
	NSOpenCalendarAppEvent nsOpenCalendarAppEvent;
	
	
	/**
	 * Default thread mode runs on the poster's thread. If two events arrive before code 8983 is
	 * handled, only the latest is kept, and the second message finds the field null and does
	 * nothing.
	 */
	@Subscribe
    public void openCalendarApp(NSOpenCalendarAppEvent event) {
        nsOpenCalendarAppEvent = event;
        sendHandlerMessage(8983);
    }
	
	/**
	 * For each pushed app with a non-empty appid: an app already installed locally only shows a
	 * toast. A known application or desk app gets a download confirmation. An unknown one gets a
	 * dialog that, on OK, asks the server for the app's details.
	 */
	@Subscribe
    public void installPushApp(NSAppInstallPushEvent event) {
		final JSONArray messages  =  event.getMessages();
		
		for(int i = 0 ; i < messages.size() ; i++){
			final JSONObject jsonObject = messages.getJSONObject(i);
			final String appid = jsonObject.getString("appid");
			String appname = null;
			// appname is optional; when reading it fails it stays null.
			try {
				appname = jsonObject.getString("appname");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!NSStringUtils.isEmpty(appid)){
				if(NSAppManager.getInstance().isLocal(appid)){
					NSToast.show(appname + getString(R.string.ns_sdk_app_install_success));
				}else{
					final NSApplicationInfo applicationInfo = NSAppManager.getInstance().getApplicationInfoById(appid);
					if(applicationInfo != null){
						// Known apps download into the shared application path.
						NSDownloadItemInfo nsDownloadItemInfo = new NSDownloadItemInfo(applicationInfo.downloadurl, NSUserFileAccessor.APP_PATH);
						nsDownloadItemInfo.appid = applicationInfo.appid;
						nsDownloadItemInfo.appname = applicationInfo.appname;
						showInstallConfirmDialog(nsDownloadItemInfo);
						
					}else {
						NSDeskApp deskApp = NSAppManager.getInstance().getDeskAppById(appid);
						if(deskApp != null){
							NSDownloadItemInfo nsDownloadItemInfo = new NSDownloadItemInfo(deskApp.downloadurl, NSUserFileAccessor.APP_PATH);
							nsDownloadItemInfo.appname = deskApp.appname;
							nsDownloadItemInfo.appid = deskApp.appid;
							showInstallConfirmDialog(nsDownloadItemInfo);
						}else {
							AlertDialog.Builder ibuilder = new AlertDialog.Builder(getContext()).setTitle(R.string.ns_sdk_str_tip_title).setMessage(appname + getString(R.string.ns_worktable_string_install_pushapp_tip)).setPositiveButton(R.string.ns_sdk_str_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getContext().getApplicationContext();
									String appversion = null;
									try {
										// appversion is optional and stays null when unreadable.
										appversion = jsonObject.getString("appversion");
									} catch (Exception e) {
									}
									// The default of 1 applies only when reading throws; a missing
									// key makes getIntValue return 0.
									int apptype = 1;
									try {
										apptype = jsonObject.getIntValue("apptype");
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.cancel();
									final NSGetAppDetailReqInfo appInfo = new NSGetAppDetailReqInfo();
									appInfo.appid = appid;
									appInfo.appversion = appversion;
									appInfo.apptype = apptype;
									final NSGetAppDetailReqEvent reqEvent = new NSGetAppDetailReqEvent(appInfo);
									// The 1302 branch of handleMessage reads apptype back from a
									// response of this type, so it is set before sending.
									NSGetAppDetailRsp rspEvent = new NSGetAppDetailRsp();
                                    rspEvent.apptype = apptype;
									sendHttpMsg(reqEvent, rspEvent);
								}
							});
							ibuilder.setNegativeButton(R.string.ns_sdk_str_cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							ibuilder.create().show();
						}
					}
				}
			}
		}
	}
	/**
	 * On OK, shows a start-download toast, then starts the download 500 ms later through a Handler
	 * on the calling thread's looper. Cancel only closes the dialog.
	 */
	void showInstallConfirmDialog(final NSDownloadItemInfo nsDownloadItemInfo){
		AlertDialog.Builder ibuilder = new AlertDialog.Builder(getContext()).setTitle(R.string.ns_sdk_str_tip_title).setMessage(nsDownloadItemInfo.appname + getString(R.string.ns_worktable_string_install_pushapp_tip)).setPositiveButton(R.string.ns_sdk_str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				NSToast.show(getString(R.string.ns_document_str_startdownload) + nsDownloadItemInfo.appname);

				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						NSDownloadManager.getInstance().downloadApp(nsDownloadItemInfo, false);

				
					}
				}, 500);
			
			}
		});
		ibuilder.setNegativeButton(R.string.ns_sdk_str_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ibuilder.create().show();
	}
	
	/**
	 * Sticky, so a tab switch requested before this fragment registered is still applied. Each tab
	 * whose type equals the target is selected, the last match winning; with no match the tab
	 * stays as it is.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEventMainThread(NSSwitchMainTabEvent switchMainTabEvent) {
		if (null != switchMainTabEvent) {
			if(mBottomBar != null && mBottomBar.getTabCount() > 0) {
				List<NSBottomBarTab> mBottomBarTabs = mBottomBar.getBottomBarTab();
				for (int i=0; i < mBottomBarTabs.size(); i++) {
					NSBottomBarTab nsBottomBarTab = mBottomBarTabs.get(i);
					if(nsBottomBarTab.getType().equals(switchMainTabEvent.getTarget())){
						mBottomBar.setCurrentItem(i);
					}
				}
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateUI(NSTranslucentCoverEvent event) {
		if (event.isShow()) {
			mTranslucentCover.setVisibility(View.VISIBLE);
		} else {
			mTranslucentCover.setVisibility(View.GONE);
		}
		mTranslucentCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new NSPopWindowDismissEvent());
			}
		});
	}
	
	NSNoticeBridge noticeBridge;
	NSToDoBridge toDoBridge;
	NSChannelBridge channelBridge;
	NSMomentsBridge mMomentBridge;
	NSBeMailBridge bemailBridge;
	private NSPwdBridge mPwdBridge;
	private NSContactBridge contactBridge;
	
	/**
	 * Set in initView from the base bundle info; read by onActivityCreated and processBindPhone.
	 */
	private NSMainFragmentBundleInfo nsMainFragmentBundleInfo;

	@Override
	public void onDestroyView() {
		// Unregistering first stops events from reaching views that are being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
		noticeBridge.destory();
		toDoBridge.destory();
		channelBridge.destory();
		// Only moments is created conditionally, so only it needs a null check.
		if (mMomentBridge != null) {
			mMomentBridge.destroy();
		}
		bemailBridge.destroy();
		
		mPwdBridge.destroy();

		contactBridge.destroy();

		// 销毁音视频会议
		destroyMeeting();

		// 销毁分享模块
		destroyShareModule();

		//销毁VPN360
		destroy360VPNModule();

		// Sends code 2 to the TCP event handler after every module is released.
		NSTcpEventHandler.getInstance().sendEmptyMessage(2);
	}
	
	@Override
	public void closeWindow() {

	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Agenda detail reply: a missing agenda, calendar app info or reply info stops here.
		// Otherwise the calendar app opens with the agenda's param as its scheme.
		case 2311:
			if(msg.obj instanceof  NSGetAgendaDetailRsp){
				NSGetAgendaDetailRsp rsp = (NSGetAgendaDetailRsp)msg.obj;
				if (rsp.isOK()) {
	        		NSGetAgendaDetailRspInfo rspInfo = rsp.nsGetAppDetailRspInfo;
	        		if(rspInfo == null || rspInfo.agendaInfo == null || rspInfo.calendarappinfo == null){
	        			break;
	        		}
	        		
	        		NSOpenAppEvent openAppEvent = new NSOpenAppEvent();
	        		openAppEvent.appid = rspInfo.calendarappinfo.getAppid();
	        		openAppEvent.appname = rspInfo.calendarappinfo.getAppname();
	        		openAppEvent.scheme = rspInfo.agendaInfo.param;
	        		openAppEvent.apptype = rspInfo.calendarappinfo.getApptype();
	        		openAppEvent.installTip = rspInfo.calendarappinfo.getAppname() + getString(R.string.ns_app_install_success);
	        		NSServiceProviders.getWorktableService().openApp(mActivity, openAppEvent);

					// The schedule reminder popup closes only when the app is already installed
					// locally.
					if(NSAppManager.getInstance().isLocal(openAppEvent.appid)){
						NSScheduleReminderManager.getInstance().closeSchedulePopWindow(String.valueOf(rspInfo.agendaInfo.agendaid));
					}
	        	} else {
	        		String errorMsg = rsp.getResultMessage();
	        		// An empty toast is shown when the server gives no message.
	        		NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
	        	}
			}
			break;
		case 1302:

			// App detail reply: apptype 3 is inserted straight into the local app list and
			// announced with NotifyAppChangeEvent, and the return skips the download. Any other
			// type starts a download that carries the converted application.
			if(msg.obj instanceof  NSGetAppDetailRsp){
				NSGetAppDetailRsp rsp = (NSGetAppDetailRsp)msg.obj;
				if (rsp.isOK()) {
					NSGetAppDetailRspInfo appInfo = rsp.nsGetAppDetailRspInfo;
					final NSApplication app = appInfo.toLocalApplication();
					app.apptype = rsp.apptype;
					if(rsp.apptype == 3){
						NSApplicationTools.getInstance().insert(app, true);
						NSAppManager.getInstance().refreshLocalApps();

						NotifyAppChangeEvent event = new NotifyAppChangeEvent(0);
						event.appid = app.appid;
						EventBus.getDefault().post(event);
						return ;
					}

					NSToast.show(getString(R.string.ns_document_str_startdownload) + appInfo.appname);
					final NSDownloadItemInfo item = new NSDownloadItemInfo(appInfo.downloadurl, NSUserFileAccessor.APP_PATH);
					item.appid = appInfo.appid;
					item.appname = appInfo.appname;
					item.appversion = appInfo.appversion;
					item.apptype = rsp.apptype;
					item.nsApplication = app;

					NSDownloadManager.getInstance().downloadApp(item, false);
				} else {
					String errorMsg = rsp.getResultMessage();
					NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
				}
			}
			break;
		case 4356:
			// Sends the vcard request; the overrides only call super.
			sendHttpMsg(new NSGetVcardInfoReq(), new NSGetVcardInfoRsp() {
				@Override
				public void onSuccess(Response response) {
					super.onSuccess(response);
				}

				@Override
				public void onError(Response response) {
					super.onError(response);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			break;
		case 1005:
			// A successful vcard reply is saved to preferences; a failed one shows its message.
			if(msg.obj instanceof  NSGetVcardInfoRsp){
				NSGetVcardInfoRsp rspEvent = (NSGetVcardInfoRsp) msg.obj;
				if (rspEvent.isOK()) {
					NSGetVcardRspInfo rspInfo = rspEvent.getNSLoginRspInfo();
					NSAppPreferences.getInstance().saveVcard(rspInfo.getVcardinfo());
				} else {
					String errorMsg = rspEvent.getResultMessage();
					NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
				}
			}
			break;
		case 8983:
            // Sends at most one agenda request per stored event, then clears the event.
            if(nsOpenCalendarAppEvent != null){
            	NSGetAgendaDetailReqEvent nsGetAgendaDetailReqEvent = new NSGetAgendaDetailReqEvent(nsOpenCalendarAppEvent.agendaid);
            	sendHttpMsg(nsGetAgendaDetailReqEvent, new NSGetAgendaDetailRsp());
				nsOpenCalendarAppEvent = null;
            }
			break;
        //退出应用
        case EXIT_APP:
            exitApp();
            break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the verification page when either the pattern lock is on or the fingerprint preference
	 * is true; when both are off nothing happens.
	 */
	private void toVerifyPage() {
		boolean pattern = NSPatternUtil.isPatternOn(mActivity);
		boolean fingerprint = NSFingerprintUtil.getPreference(mActivity, "fingerprint", false);
		if (pattern || fingerprint) {
			NSRouter.navigateToActivity(mActivity, "/pwd/verification/activity");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!resumed) {
			//启动全局
			Intent intent = new Intent(mActivity, NSPushBroadcastReceiver.class);
			intent.setAction("com.obvivex.appnest.plus.action.app_start");
			NSBroadcastUtil.sendBroadcastCompat(mActivity, intent);
			
			resumed = true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The hidden state is forwarded to the active child, so a tab fragment learns when the whole
	 * main screen is hidden; before any tab change nothing is forwarded.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(activeFragment != null){
			activeFragment.onHiddenChanged(hidden);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Back moves the app to the home screen instead of popping; returning true consumes the press.
	 */
	@Override
	public boolean onBackPressedSupport() {
		NSActivityUtil.backToDesk(mActivity);
		return true;
	}

    /**
     * 退出应用
     * */
    private void exitApp() {
		NSUserFileAccessor.release();
		NSSDKDaoMasterHelper.getInstance().closeDatabase();
		NSServiceProviders.getIMService().destroy();
        mActivity.finish();
        System.exit(0);
    }

    /**
     * Returns without doing anything when no meeting service is found; otherwise initializes it
     * and attaches this fragment.
     */
    private void initMeeting(String id, String secretKey, String orgCode, String host, int num, int maxUserNum, int maxVideoNum) {
        NSMeetingServiceProvider.Delegate meetingService = NSServiceProviders.getMeetingService();
        if (!meetingService.isServiceFound()) {
            return;
        }
        meetingService.initMeeting(mActivity, id, secretKey, orgCode, host, num, maxUserNum, maxVideoNum);
        meetingService.setFragment(NSMainFragment.this);
    }

    private void destroyMeeting() {
        NSMeetingServiceProvider.Delegate meetingService = NSServiceProviders.getMeetingService();
        meetingService.destroyMeeting();
    }

    //分享模块
    private Object shareBridge;

    /**
     * getInstance and setFragment are invoked with a null target, so both must be static on the
     * share bridge; init runs on the returned instance. Only the four reflection exceptions are
     * caught and logged.
     */
    private void initShareModule() {
		try {
			Class<?> shareBridgeClass = Class.forName("com.obvivex.appnest.plus.share.NSShareBridge");
			Method getInstance = shareBridgeClass.getMethod("getInstance");
			getInstance.setAccessible(true);
			shareBridge = getInstance.invoke(null);

			Method setFragment = shareBridgeClass.getMethod("setFragment", NSSupportFragment.class);
			setFragment.setAccessible(true);
			setFragment.invoke(null, this);

			Method initMethod = shareBridgeClass.getMethod("init");
			initMethod.setAccessible(true);
			initMethod.invoke(shareBridge);

		} catch (ClassNotFoundException e) {
			NSLog.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			NSLog.e(e.getMessage());
		} catch (IllegalAccessException e) {
			NSLog.e(e.getMessage());
		} catch (InvocationTargetException e) {
			NSLog.e(e.getMessage());
		}
    }

    /**
     * Looks the singleton up again instead of using the stored field, then calls destroy on it.
     */
    private void destroyShareModule() {
		try {
			Class<?> shareBridgeClass = Class.forName("com.obvivex.appnest.plus.share.NSShareBridge");
			Method getInstance = shareBridgeClass.getMethod("getInstance");
			getInstance.setAccessible(true);
			shareBridge = getInstance.invoke(null);

			Method destroyMethod = shareBridgeClass.getMethod("destroy");
			destroyMethod.setAccessible(true);
			destroyMethod.invoke(shareBridge);

		} catch (ClassNotFoundException e) {
			NSLog.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			NSLog.e(e.getMessage());
		} catch (IllegalAccessException e) {
			NSLog.e(e.getMessage());
		} catch (InvocationTargetException e) {
			NSLog.e(e.getMessage());
		}
	}

	/**
	 * 当需要检测升级的时候，显示提示框提示用户进行操作
	 */
	private void processAppUpdate() {
		NSLoginInfo info = NSGlobalSet.getInstance().getLoginInfo();
		if (info != null) {
			if (info.getUpdateFlag() == 1) {
                final NSLoginInfo loginInfo = info;
				new android.app.AlertDialog.Builder(mActivity).setTitle(getResources().getString(R.string.ns_more_about_dialog_title)).setMessage(loginInfo.getReleaseNotes()).setPositiveButton(getResources().getString(R.string.ns_more_about_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        NSAppUpdateHelper nsAppUpdateHelper = new NSAppUpdateHelper();
                        nsAppUpdateHelper.normalUpdate(mActivity, loginInfo.getUpdateUrl(), null);
                    }
                }).setNegativeButton(getResources().getString(R.string.ns_more_about_dialog_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        processBindPhone();
                    }
                }).create().show();
			}
		}
		processBindPhone();
	}

	/**
	 * Only in the welcome flow: bind status 1 opens the optional bind page and 2 the forced one;
	 * any other value does nothing.
	 */
	private void processBindPhone() {
		if (nsMainFragmentBundleInfo != null && nsMainFragmentBundleInfo.getType() == NSMainFragmentBundleInfo.WELCOME) {
			NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
			if (loginInfo.getBindStatus() == 1) {//可选绑定
				NSGetIdentifyCodeBundleInfo nsbundleInfo = new NSGetIdentifyCodeBundleInfo();
				nsbundleInfo.setType(NSGetIdentifyCodeBundleInfo.WELCOME_BIND);
				NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", nsbundleInfo);
			} else if (loginInfo.getBindStatus() == 2) {//强制绑定
				NSGetIdentifyCodeBundleInfo nsbundleInfo = new NSGetIdentifyCodeBundleInfo();
				nsbundleInfo.setType(NSGetIdentifyCodeBundleInfo.WELCOME_BIND_FORCE);
				NSRouter.navigateToFragment("/more/appnest/more/bind/new/fragment", nsbundleInfo);
			}
		}
	}


	/**
	 * 设置webview debug
	 */
	private void setWebDebugDebug() {
		if (NSGlobal.getInstance().getOaSetInfo() != null) {
			boolean isDebug = NSGlobal.getInstance().getOaSetInfo().isWebViewDebug();
			if (isDebug) {
				WebView.setWebContentsDebuggingEnabled(true);
			} else {
				WebView.setWebContentsDebuggingEnabled(false);
			}
		}
	}
	
	/**
	 * Must be called before the view is created, because initView copies this into
	 * nsMainFragmentBundleInfo.
	 */
	public void setBundleInfo(NSBaseBundleInfo info) {
		this.mNSBaseBundleInfo = info;
	}


	//VPN360
	private Object vpn360Bridge;

	/**
	 * Same reflective pattern as the share module: a static getInstance, then init on the
	 * instance, with failures only logged.
	 */
	private void init360VPNModule() {
		try {
			Class<?> vpn360Class = Class.forName("com.obvivex.appnest.vpn360.bridge.NS360VPNBridge");
			Method getInstance = vpn360Class.getMethod("getInstance");
			getInstance.setAccessible(true);
			vpn360Bridge = getInstance.invoke(null);

			Method initMethod = vpn360Class.getMethod("init");
			initMethod.setAccessible(true);
			initMethod.invoke(vpn360Bridge);

		} catch (ClassNotFoundException e) {
			NSLog.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			NSLog.e(e.getMessage());
		} catch (IllegalAccessException e) {
			NSLog.e(e.getMessage());
		} catch (InvocationTargetException e) {
			NSLog.e(e.getMessage());
		}
	}

	/**
	 * Looks the instance up again and calls destroy on it; an absent module is only logged.
	 */
	private void destroy360VPNModule() {
		try {
			Class<?> vpn360Class = Class.forName("com.obvivex.appnest.vpn360.bridge.NS360VPNBridge");
			Method getInstance = vpn360Class.getMethod("getInstance");
			getInstance.setAccessible(true);
			vpn360Bridge = getInstance.invoke(null);

			Method destroyMethod = vpn360Class.getMethod("destroy");
			destroyMethod.setAccessible(true);
			destroyMethod.invoke(vpn360Bridge);

		} catch (ClassNotFoundException e) {
			NSLog.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			NSLog.e(e.getMessage());
		} catch (IllegalAccessException e) {
			NSLog.e(e.getMessage());
		} catch (InvocationTargetException e) {
			NSLog.e(e.getMessage());
		}
	}
}
