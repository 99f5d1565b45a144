/*
 * Keeps one process-wide store for the logged-in user's login info and module (page) list, held in
 * memory and backed by an encoded database row keyed by login id and by a modulesetting.json file.
 * A login response enters through updateLoginInfoForLogin, which prepares per-user files and
 * database, saves credentials to preferences and an SSO file, merges the response into the cached
 * object, persists it, rebuilds the module list and prunes old records by policy. Pushed updates
 * enter through updateLoginInfoForDynamic, which merges a subset and announces policy changes.
 * Getters reload from storage whenever memory is empty, and logout clean-up runs on background
 * threads that report through a Handler.
 */
package com.obvivex.appnest.base.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.activity.NSBaseActivity;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.bridge.NSSDKBridge;
import com.obvivex.appnest.base.db.dao.NSDBLoginInfoTools;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.event.NSPolicyEventDispatcher;
import com.obvivex.appnest.base.event.message.NSAdminsessionflagChangeEvent;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.mvp.api.NSBaseDelegate;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelContentTools;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSAttachmentInfo;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSDBNoticeInfoTools;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfoDao;
import com.obvivex.appnest.base.net.gettodolist.bean.NSDBToDoInfoTools;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.base.net.login.bean.NSLoginRspInfo;
import com.obvivex.appnest.base.net.login.req.NSLoginReqEvent;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSJsonUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 全局数据统一管理类
 */
public class NSGlobalSet {
    /**
     * Tag for the Log.i call in saveLoginInfo.
     */
    private static final String tag = NSGlobalSet.class.getSimpleName();
    /**
     * Created lazily by getInstance; not reset anywhere in this class.
     */
    private static NSGlobalSet mInstance = null;

    /**
     * In-memory login info; null means not yet loaded, and getLoginInfo then retries
     * loadLoginInfo. Both update methods either replace it with the stored copy or merge fields
     * into it.
     */
    private NSLoginInfo mLoginInfo;

    /**
     * Module list; null until getModuleInfoList loads it from modulesetting.json or saveModuleInfo
     * rebuilds it. saveModuleInfo clears and refills this same list, so callers holding the
     * reference see the new entries.
     */
    private ArrayList<NSModuleInfo> mModuleInfoList = null;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized NSGlobalSet getInstance() {
        if (mInstance == null)
            mInstance = new NSGlobalSet();
        return mInstance;
    }

    /**
     * 获取策略信息
     *
     * @return
     */
    public NSPolicy getPolicy() {
        // Like the other getters below, this goes through getLoginInfo, so the first call may read
        // the database, and it returns null when nothing is stored for the login id in
        // preferences.
        NSLoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getPolicy();
        }
        return null;
    }

    /**
     * 获取我的用户信息
     *
     * @return
     */
    public NSLoginUser getUserInfo() {
        NSLoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getUserInfo();
        }
        return null;
    }

    /**
     * 获取我的Abilities信息
     *
     * @return
     */
    public NSAbilities getAbilities() {
        NSLoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getAbilities();
        }
        return null;
    }

    /**
     * 获取我的服务信息
     *
     * @return
     */
    public NSServerAddress getServiceAddress() {
        NSLoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getServerAddress();
        }
        return null;
    }

    /**
     * 获取我的Apps信息
     *
     * @return
     */
    public List<NSMyAppInfo> getMyApps() {
        NSLoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getMyApps();
        }
        return null;
    }

    /**
     * 更新首页地址
     *
     * @param url
     */
    public void updateDefaultPage(String url) {
        // A null or empty url is ignored so that the stored page is never cleared through this
        // method.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NSLoginInfo loginInfo = getLoginInfo();
        // The change is written to the database at once, so loadLoginInfo returns the new page
        // after the in-memory copy is lost.
        if (loginInfo != null) {
            loginInfo.setDefaultPage(url);
            // 将数据存入数据库
            saveLoginInfo(loginInfo);
        }
    }

    /**
     * 根据登陆返回信息更新登陆信息
     *
     * @param loginInfo
     * @param reqLoginInfo
     */
    public void updateLoginInfoForLogin(NSLoginInfo loginInfo, NSLoginReqInfo reqLoginInfo) {
        // 恢复用户登录时候的ecid
        String ecid = null;
        // Without a request, the ecid last saved to preferences by cacheUserLoginInfo is used.
        // loginInfo and its user info must be non-null, since the login id is read from them next.
        if (reqLoginInfo == null) {
            ecid = NSAppPreferences.getInstance().getEcid();
        } else {
            ecid = reqLoginInfo.ecid;
        }
        // 初始化用户数据（数据库和文件夹）
        initUserData(loginInfo.getUserInfo().getLoginId(), ecid);
        // 缓存用户登陆信息
        cacheUserLoginInfo(loginInfo, reqLoginInfo);
        // 缓存sso需要的数据
        cacheSsoInfo(loginInfo, reqLoginInfo);

        // The order matters: initUserData opens the database for this login id and ecid, and
        // cacheUserLoginInfo writes the new login id to preferences, so loadLoginInfo here reads
        // the new user's stored row. A cache holding another user's login id is discarded in
        // favour of that row.
        if (null == mLoginInfo
                || !mLoginInfo.getUserInfo().getLoginId().equals(loginInfo.getUserInfo().getLoginId())) {
            // 数据为空或者用户uid不同，重新拉取本地环境
            mLoginInfo = loadLoginInfo();
        }
        // With nothing stored, the response itself becomes the cache; otherwise the listed fields
        // are copied onto the stored object, and unlisted ones such as ad images, loading images
        // and my apps keep their stored values. Afterwards the result is persisted, the module
        // file is rebuilt from its page params, and its policy is read directly, so the policy
        // must be non-null.
        if (null == mLoginInfo) {
            mLoginInfo = loginInfo;
        } else {
            mLoginInfo.setAbilities(loginInfo.getAbilities());
            mLoginInfo.setBindPhoneNumber(loginInfo.getBindPhoneNumber());
            mLoginInfo.setBindStatus(loginInfo.getBindStatus());
            mLoginInfo.setBindType(loginInfo.getBindType());
            mLoginInfo.setDefaultPage(loginInfo.getDefaultPage());
            mLoginInfo.setLocationStatus(loginInfo.getLocationStatus());
            mLoginInfo.setLogoInfos(loginInfo.getLogoInfos());
            mLoginInfo.setPageParams(loginInfo.getPageParams());
            mLoginInfo.setPolicy(loginInfo.getPolicy());
            mLoginInfo.setReleaseNotes(loginInfo.getReleaseNotes());
            mLoginInfo.setServerAddress(loginInfo.getServerAddress());
            mLoginInfo.setSessionId(loginInfo.getSessionId());
            mLoginInfo.setToken(loginInfo.getToken());
            mLoginInfo.setTokenTimeout(loginInfo.getTokenTimeout());
            mLoginInfo.setUpdateFlag(loginInfo.getUpdateFlag());
            mLoginInfo.setUpdateUrl(loginInfo.getUpdateUrl());
            mLoginInfo.setUserInfo(loginInfo.getUserInfo());
        }

        // 将数据存入数据库
        saveLoginInfo(mLoginInfo);
        //把moduleSetting中的信息更新到本地文件
        saveModuleInfo(mLoginInfo);
        // 检查是否要下载敏感词
        checkAndDownloadSensitiveWords(mLoginInfo.getPolicy().getSensitiveWords());
        // 根据policy清除各表信息
        clearTablesByPolicy(mLoginInfo.getPolicy());
    }

    /**
     * 根据动态管理数据更新登陆信息
     *
     * @param loginInfo
     */
    public void updateLoginInfoForDynamic(NSLoginInfo loginInfo) {
        //如果接受的信息为空不作处理
        if (loginInfo == null || loginInfo.getUserInfo() == null) {
            // Pushes without user info cannot be matched to a user, so they are dropped.
            return;
        }

        // Same reload rule as the login path: a missing cache or one for another login id is
        // replaced by the row stored for the login id in preferences.
        if (null == mLoginInfo
                || !mLoginInfo.getUserInfo().getLoginId().equals(loginInfo.getUserInfo().getLoginId())) {
            // 数据为空或者用户uid不同，重新拉取本地环境
            mLoginInfo = loadLoginInfo();
        }
        // Unlike the login path, a push never creates login info from nothing; without a stored
        // record it is ignored.
        if(null == mLoginInfo) {
            return;
        }
        // Location status and user info are always overwritten; the other fields only when the
        // push carries them, so an absent field keeps its stored value.
        mLoginInfo.setLocationStatus(loginInfo.getLocationStatus());
        mLoginInfo.setUserInfo(loginInfo.getUserInfo());
        if (loginInfo.getAdImgages() != null) {
            mLoginInfo.setAdImgages(loginInfo.getAdImgages());
        }
        if (loginInfo.getLoadingImages() != null) {
            mLoginInfo.setLoadingImages(loginInfo.getLoadingImages());
        }
        if (loginInfo.getMyApps() != null) {
            mLoginInfo.setMyApps(loginInfo.getMyApps());
        }
        if (loginInfo.getPolicy() != null) {
            // Old and new values are compared before setPolicy replaces them, so
            // NSAdminsessionflagChangeEvent is posted only when the admin session flag or admin
            // session changes. The stored policy must be non-null here.
            if(mLoginInfo.getPolicy().getAdminSessionFlag() != loginInfo.getPolicy().getAdminSessionFlag()
                    || mLoginInfo.getPolicy().getAdminSession() != loginInfo.getPolicy().getAdminSession()) {
                //集控会话标志变化或者集控会话变化时发出通知
                EventBus.getDefault().post(new NSAdminsessionflagChangeEvent());
            }
            // Saving, the sensitive-words check and dispatchPolicyChange below run even when the
            // push carried no policy.
            mLoginInfo.setPolicy(loginInfo.getPolicy());
        }
        // 将数据存入数据库
        saveLoginInfo(mLoginInfo);
        // 检查是否要下载敏感词
        checkAndDownloadSensitiveWords(mLoginInfo.getPolicy().getSensitiveWords());
        // 分发策略改变
        NSPolicyEventDispatcher.dispatchPolicyChange();
    }

    /**
     * 获得登录信息
     *
     * @return
     */
    public NSLoginInfo getLoginInfo() {
        // 判断内存中当前是否有数据
        if (null == mLoginInfo) {
            // A null result is not cached as a miss; each later call reads the database again
            // until a record exists.
            mLoginInfo = loadLoginInfo();
        }

        return mLoginInfo;
    }

    /**
     * 从本地读取数据
     *
     * @return
     */
    private NSLoginInfo loadLoginInfo() {
        // Reverses saveLoginInfo: the row is found by the login id in preferences, its content is
        // decoded with NSUtils.base64Decode and parsed by fastjson into NSLoginInfo. An empty
        // login id, a missing row, empty content or a parse error all give null.
        String loginId = NSAppPreferences.getInstance().getLoginId();
        if(NSStringUtils.areNotEmpty(loginId)) {
            NSLoginRspInfo loginRspInfo = NSDBLoginInfoTools.getInstance().queryLoginInfo(loginId);
            if(null != loginRspInfo && NSStringUtils.areNotEmpty(loginRspInfo.getLoginRspContent())) {
                String content = NSUtils.base64Decode(loginRspInfo.getLoginRspContent());
                if(NSStringUtils.areNotEmpty(content)) {
                    try {
                        // Parse errors are caught and printed, so a corrupt row behaves like no
                        // stored login.
                        return JSON.parseObject(content, NSLoginInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * 保存登录信息到数据库
     *
     * @param loginInfo
     */
    private void saveLoginInfo(NSLoginInfo loginInfo) {
        // Serialized to JSON, encoded with NSUtils.base64Encode and stored under the user's login
        // id, which loadLoginInfo later reads back.
        String loginInfoContent = NSJsonUtil.toJsonString(loginInfo);
        Log.i(tag, "saveLoginInfo");
        String loginInfoStr = NSUtils.base64Encode(loginInfoContent);
        // The password comes from preferences, not from loginInfo, which is why the login path
        // runs cacheUserLoginInfo before this. loginInfo must have user info for the key.
        NSLoginRspInfo loginRspInfo = new NSLoginRspInfo(loginInfo.getUserInfo().getLoginId(), NSAppPreferences.getInstance().getPassword(), loginInfoStr);
        NSDBLoginInfoTools.getInstance().insert(loginRspInfo, true);
    }

    /**
     * 缓存用户登陆信息
     *
     * @param loginInfo
     * @param reqLoginInfo
     */
    private void cacheUserLoginInfo(NSLoginInfo loginInfo, NSLoginReqInfo reqLoginInfo) {
        // The session id and the current time are saved only when the response has a session id;
        // an empty one leaves the previous session in place.
        if (NSStringUtils.areNotEmpty(loginInfo.getSessionId())) {
            NSAppPreferences.getInstance().saveSessionId(loginInfo.getSessionId());
            NSAppPreferences.getInstance().saveSessionTimestamp(System.currentTimeMillis());
        }
        NSLoginUser userInfo = loginInfo.getUserInfo();
        if (userInfo != null) {
            // Each value is saved only when non-empty, so a response missing a field does not
            // erase what an earlier login stored.
            if (!TextUtils.isEmpty(userInfo.getUserName()))
                NSAppPreferences.getInstance().saveUsername(userInfo.getUserName());
            if (!TextUtils.isEmpty(userInfo.getImAccount()))
                NSAppPreferences.getInstance().saveImAccount(userInfo.getImAccount());
            if (!TextUtils.isEmpty(userInfo.getSkey()))
                NSAppPreferences.getInstance().saveSkey(userInfo.getSkey());
            // Always written; loadLoginInfo and isAppLogin rely on this key to find the stored
            // login.
            NSAppPreferences.getInstance().saveLoginId(userInfo.getLoginId());
        }
        // Password, handset id and ecid exist only on an explicit login request.
        if (reqLoginInfo != null) {
            if (!TextUtils.isEmpty(reqLoginInfo.password))
                NSAppPreferences.getInstance().savePassword(reqLoginInfo.password);
            if (!TextUtils.isEmpty(reqLoginInfo.handsetid))
                NSAppPreferences.getInstance().saveHandsetId(reqLoginInfo.handsetid);
            if (!TextUtils.isEmpty(reqLoginInfo.ecid))
                NSAppPreferences.getInstance().saveEcid(reqLoginInfo.ecid);
        }
    }

    /**
     * 缓存sso需要的信息
     *
     * @param loginInfo
     * @param reqLoginInfo
     */
    private void cacheSsoInfo(NSLoginInfo loginInfo, NSLoginReqInfo reqLoginInfo) {
        // Without a request there are no credentials to write, so the existing SSO file is left
        // untouched.
        if (loginInfo == null || reqLoginInfo == null) {
            return;
        }
        String ssoFilePath = NSUtils.getSysFilePath("sys", "setting.sso");
        File ssoFile = new File(ssoFilePath);
        // The old file is removed before the new JSON with current credentials is written.
        ssoFile.delete();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("loginid", loginInfo.getUserInfo().getLoginId());
        // Falls back to the login id typed in the request when the response has no user name.
        jsonObject.put("username", !TextUtils.isEmpty(loginInfo.getUserInfo().getUserName()) ? loginInfo.getUserInfo().getUserName() : reqLoginInfo.loginid);
        jsonObject.put("password", reqLoginInfo.getPassword());
        jsonObject.put("handsetid", reqLoginInfo.getHandsetid());
        jsonObject.put("ecid", reqLoginInfo.getEcid());
        // The base URL is taken from a fresh NSLoginReqEvent created with a null argument.
        jsonObject.put("baseurl", new NSLoginReqEvent(null).getBaseUrl());
        NSFileUtils.writeFile(ssoFilePath, jsonObject.toString());
    }


    /**
     * 初始化用户数据
     */
    public void initUserData(String loginId, String ecId) {
        // 初始化文件管理和访问
        NSUserFileAccessor.initFileAccess(NSSDKApplication.getApplicationContext(), loginId, ecId);
        // 初始化数据库
        NSSDKDaoMasterHelper.getInstance().initDatabase(loginId, ecId);

        //初始化邮箱服务
        try {
            // Email service failures are caught and printed, so login continues; file access and
            // the database are already initialized by then.
            NSServiceProviders.getBemailService().initBemail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否要下载敏感词
     *
     * @param sensitiveWords
     */
    public void checkAndDownloadSensitiveWords(String sensitiveWords) {
        if (NSStringUtils.areNotEmpty(sensitiveWords)) {
            // The policy value is used as a file name under the sensitive-words folder; a download
            // starts only when that file is missing, so a new name triggers one and a repeated
            // name does not.
            String senitivewordsPath = NSUserFileAccessor.getSenitivewordsPath().getAbsolutePath() + "/" + sensitiveWords;
            File file = new File(senitivewordsPath);
            if (!file.exists()) {
                // 需要下载敏感词
                NSSDKBridge.getInstance().doDownloadSensitivewords();
            }
        }
    }

    /**
     * 根据policy来删除相关表中数据
     *
     * @param policy
     */
    private void clearTablesByPolicy(NSPolicy policy) {
        // Each table has its own retention in days from the policy.
        clearToDoTable(policy.getAppCleanInvalidDay());
        clearChannelTable(policy.getChannelCleanInvalidDay());
        clearNoticeTable(policy.getNoticeCleanInvalidDay());
    }

    /**
     * 到期日删除to-do表中数据
     *
     * @param appCleanInvalidDay
     */
    private void clearToDoTable(int appCleanInvalidDay) {
        // A negative value turns cleaning off; zero deletes every row timestamped up to now. With
        // 7 the cutoff is now minus 604,800,000 ms. The long literals keep the product in long: 30
        // days is 2,592,000,000 ms, above Integer.MAX_VALUE.
        if (appCleanInvalidDay < 0) {
            // 不做任何处理
            return;
        }
        long now = System.currentTimeMillis();
        long delTimestamp = now - appCleanInvalidDay * 24L * 60L * 60L * 1000L;
        NSDBToDoInfoTools.getInstance().deleteLeTimestamp(delTimestamp);
    }

    /**
     * 到期日删除订阅帖表中数据
     *
     * @param channelCleanInvalidDay
     */
    private void clearChannelTable(int channelCleanInvalidDay) {
        // Same rule as the to-do table: negative disables, otherwise rows at or before now minus
        // the given days are deleted.
        if (channelCleanInvalidDay < 0) {
            // 不做任何处理
            return;
        }
        long now = System.currentTimeMillis();
        long delTimestamp = now - channelCleanInvalidDay * 24L * 60L * 60L * 1000L;
        NSDBChannelContentTools.getInstance().deleteLeTimestamp(delTimestamp);
    }

    /**
     * 到期日删除通知表中数据
     *
     * @param noticeCleanInvalidDay
     */
    private void clearNoticeTable(int noticeCleanInvalidDay) {
        if (noticeCleanInvalidDay < 0) { // 不做任何处理
            return;
        }
        long now = System.currentTimeMillis();
        long delTimestamp = now - noticeCleanInvalidDay * 24L * 60L * 60L * 1000L;

        // Notices at or before the cutoff are queried first, because their attachment file ids are
        // needed to remove download tasks before the rows themselves are deleted below.
        WhereCondition cleanWhere = NSNoticeInfoDao.Properties.Noticetime.le(delTimestamp);
        List<NSNoticeInfo> notices = NSDBNoticeInfoTools.getInstance().queryOr(cleanWhere, NSNoticeInfoDao.Properties.Noticetime, false);
        if (notices != null && notices.size() > 0) {
            for (NSNoticeInfo noticeInfo : notices) {
                // Attachments are kept as a JSON string on each notice and parsed with fastjson;
                // each file id's download task is then removed under the user file path.
                List<NSAttachmentInfo> attachmentInfos = JSON.parseArray(noticeInfo.getAttachmentInfoStr(), NSAttachmentInfo.class);
                if (attachmentInfos != null && attachmentInfos.size() > 0) {
                    for (NSAttachmentInfo attachmentInfo : attachmentInfos) {
                        String fileId = attachmentInfo.getFileid();
                        //到期删除通知附件
                        NSDownloadManager.getInstance().deleteTaskByFileId(fileId, NSUserFileAccessor.FILE_PATH);
                    }
                }
            }
        }
        NSDBNoticeInfoTools.getInstance().deleteLeTimestamp(delTimestamp);
    }

    /**
     * 清空本地所有用户相关数据（在子线程中执行）
     *
     * @param delegate
     */
    public void bombDataGoLogin(final Handler handler, final NSBaseActivity activity, final int showWhat, final int closeWhat, final boolean logout, final NSBaseDelegate delegate) {
        // All work runs on a new thread; the caller learns progress only through the handler's
        // showWhat and closeWhat messages and the delegate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获得用户数据的保存路径
                File userDatapath = NSUserFileAccessor.getUserDataPath();
                //清空sessionid
                NSAppPreferences.getInstance().removeSessionId();
                // The session id is removed in every case, but without a user data path nothing
                // else happens: no messages, no deletion and no navigation.
                if (null != userDatapath) {
                    if (handler != null) {
                        handler.sendEmptyMessage(showWhat);//显示“登出”提示框
                    }
                    // The database is closed before its directory is deleted, IM clean-up failures
                    // are isolated in their own try, and file access is released last.
                    try {
                        // 关闭数据库
                        NSSDKDaoMasterHelper.getInstance().closeDatabase();
                        // 删除用户数据目录
                        NSFileUtils.deleteFolder(userDatapath);
                        //IM SDK删除本地数据
                        try {
                            NSServiceProviders.getIMService().bombUserData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 释放用户文件访问
                        NSUserFileAccessor.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so closeWhat follows showWhat even when deletion throws.
                        if (handler != null) {
                            handler.sendEmptyMessage(closeWhat);//关闭“登出”提示框
                        }
                        // Navigation happens only when logout is false and an activity is given,
                        // and delegate must then be non-null.
                        if (!logout && activity != null) {
                            delegate.gotoLoginPage();//登出的时候不要跳转登录页面
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取模板信息
     */
    public boolean findModule(String moduleType) {
        // A null or empty type never matches.
        if (TextUtils.isEmpty(moduleType)) {
            return false;
        }
        // getModuleInfoList never returns null, so the loop is safe with no modules; the match
        // uses TextUtils.equals, which handles a null stored type.
        for (NSModuleInfo moduleInfo : getModuleInfoList()) {
            if (TextUtils.equals(moduleInfo.getType(), moduleType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取模板信息
     */
    public List<NSModuleInfo> getModuleInfoList() {
        // Loaded only once; if the file yields no valid array, an empty list is cached and stays
        // until saveModuleInfo rebuilds it.
        if (mModuleInfoList == null) {
            mModuleInfoList = loadModuleInfo(NSSDKApplication.getApplicationContext());
        }

        return mModuleInfoList;
    }

    /**
     * 保存文件
     *
     * @param loginInfo
     */
    private void saveModuleInfo(NSLoginInfo loginInfo) {
        if(loginInfo == null) {
            return;
        }
        // Same file loadModuleInfo reads.
        String loginPageFileName = NSUtils.getSysFilePath("sys", "modulesetting.json");
        List<NSPageParams> pageParamsList = loginInfo.getPageParams();
        // Null or empty page params leave both the in-memory list and the file unchanged, so
        // previous modules remain.
        if (pageParamsList != null && pageParamsList.size() > 0) {
            if(mModuleInfoList == null) {
                mModuleInfoList = new ArrayList<NSModuleInfo>();
            }
            mModuleInfoList.clear();
            for (NSPageParams myPage : pageParamsList) {
                NSModuleInfo moduleInfo = new NSModuleInfo();
                moduleInfo.setType(myPage.getType());
                moduleInfo.setAlias(myPage.getAlias());
                moduleInfo.setName(myPage.getName());
                moduleInfo.setTitle(myPage.getTitle());
                moduleInfo.setParam(myPage.getParam());
                moduleInfo.setHiddentitlebutton(myPage.getHiddenTitleButton());
                moduleInfo.setHiddenbackbutton(myPage.getHiddenBackButton());
                moduleInfo.setHiddenclosebutton(myPage.getHiddenCloseButton());
                moduleInfo.setHiddenstatusbutton(myPage.getHiddenStatusButton());
                moduleInfo.setEnginetype(myPage.getEngineType());
                moduleInfo.setJssdkflag(myPage.getJsSdkFlag());
                moduleInfo.setScheme(myPage.getScheme());

                // Every type except these four gets the left portrait; for example "worktable"
                // gives true and "hybrid" false. Each page must have a non-null type.
                if(!myPage.getType().equals("more")
                        && !myPage.getType().equals("local_html5")
                        && !myPage.getType().equals("remote_html5")
                        && !myPage.getType().equals("hybrid")) {
                    moduleInfo.setShowLeftPortrait(true);
                }
                mModuleInfoList.add(moduleInfo);
            }
            // Written with fastjson; the keys produced must match those loadModuleInfo reads
            // (type, alias, hiddenbackbutton, showLeftPortrait and so on), or values come back as
            // defaults.
            NSFileUtils.writeFile(loginPageFileName, JSON.toJSONString(mModuleInfoList));
        }
    }

    /**
     * 从本地读取数据
     *
     * @param context
     * @return
     */
    public ArrayList<NSModuleInfo> loadModuleInfo(Context context) {
        String content = "";
        ArrayList<NSModuleInfo> moduleInfos = new ArrayList<NSModuleInfo>();
        try {
            String loginPageFileName = NSUtils.getSysFilePath("sys", "modulesetting.json");
            content = NSFileUtils.readFile(loginPageFileName, context);
            // A malformed file raises JSONException, caught below, giving an empty list; a bad
            // entry is skipped by the inner catch without losing the others.
            JSONArray pageArray = new JSONArray(content);
            for (int i = 0; i < pageArray.length(); i++) {
                try {
                    org.json.JSONObject moduleInfoObject = (org.json.JSONObject) pageArray.get(i);
                    NSModuleInfo moduleInfo = new NSModuleInfo();
                    // Missing keys fall back to "" for text, 0 for flags and false for
                    // showLeftPortrait, so loaded entries never have a null type.
                    moduleInfo.setType(NSJsonUtil.getString(moduleInfoObject, "type", ""));
                    moduleInfo.setAlias(NSJsonUtil.getString(moduleInfoObject, "alias", ""));
                    moduleInfo.setName(NSJsonUtil.getString(moduleInfoObject, "name", ""));
                    moduleInfo.setTitle(NSJsonUtil.getString(moduleInfoObject, "title", ""));
                    moduleInfo.setParam(NSJsonUtil.getString(moduleInfoObject, "param", ""));

                    moduleInfo.setScheme(NSJsonUtil.getString(moduleInfoObject, "scheme", ""));
                    moduleInfo.setHiddenbackbutton(NSJsonUtil.getInt(moduleInfoObject, "hiddenbackbutton", 0));
                    moduleInfo.setHiddentitlebutton(NSJsonUtil.getInt(moduleInfoObject, "hiddentitlebutton", 0));
                    moduleInfo.setHiddenclosebutton(NSJsonUtil.getInt(moduleInfoObject, "hiddenclosebutton", 0));
                    moduleInfo.setHiddenstatusbutton(NSJsonUtil.getInt(moduleInfoObject, "hiddenstatusbutton", 0));
                    moduleInfo.setJssdkflag(NSJsonUtil.getInt(moduleInfoObject, "jssdkflag", 0));

                    moduleInfo.setShowLeftPortrait(NSJsonUtil.getBoolean(moduleInfoObject, "showLeftPortrait", false));

                    moduleInfos.add(moduleInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return moduleInfos;
    }
    /**
     * 清空本地用户数据
     * @param mHandler
     */
    public static void clearAllUserData(final Handler mHandler) {
        // Clears only the IM service's user data, on its own thread; login info and the database
        // are untouched.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NSServiceProviders.getIMService().clearUserData();
                    // The message is sent only when clearUserData returns without throwing.
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(6439);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 获取公文信息
     */
    public NSModuleInfo getDocMuduleInfo() {
        // Returns the first module whose type equals "content", or null; the same first-match rule
        // holds for the lookups below, and a module with a null type would throw.
        for (NSModuleInfo moduleInfo : getModuleInfoList()) {
            if(moduleInfo.getType().equals("content")) {
                return moduleInfo;
            }
        }

        return null;
    }

    /**
     * 获取工作表信息
     */
    public NSModuleInfo getWorktableMuduleInfo() {
        for (NSModuleInfo moduleInfo : getModuleInfoList()) {
            if(moduleInfo.getType().equals("worktable")) {
                return moduleInfo;
            }
        }

        return null;
    }

    /**
     * 获取更多信息
     */
    public NSModuleInfo getMoreMuduleInfo() {
        for (NSModuleInfo moduleInfo : getModuleInfoList()) {
            if(moduleInfo.getType().equals("more")) {
                return moduleInfo;
            }
        }

        return null;
    }
    /**
     * 获取朋友圈信息
     */
    public NSModuleInfo getMomentsMuduleInfo() {
        for (NSModuleInfo moduleInfo : getModuleInfoList()) {
            if (moduleInfo.getType().equals("moments")) {
                return moduleInfo;
            }
        }
        return null;
    }

    /**
     * 校验登录响应内容是否可用。
     *
     * @return <code>true</code> 当且仅当登录成功且内容可用时。
     */
    private boolean isLoginInfoAvailable() {
        // Goes through the singleton, which is this same instance, so the lazy reload in
        // getLoginInfo applies.
        NSGlobalSet bmui = NSGlobalSet.getInstance();
        NSLoginInfo loginInfo = bmui.getLoginInfo();
        // Every part later code reads must be present; any missing part means a fresh login is
        // needed.
        if (loginInfo == null || loginInfo.getUserInfo() == null || loginInfo.getPolicy() == null
                || loginInfo.getPageParams() == null || loginInfo.getAbilities() == null) {
            NSLog.i("Miss login info, need login.");
            return false;
        }

        if (NSStringUtils.isEmpty(loginInfo.getUserInfo().getLoginId())) {
            NSLog.i("Miss loginId, need login.");
            return false;
        }

        if (NSStringUtils.isEmpty(loginInfo.getUserInfo().getUserUuid())) {
            NSLog.i("Miss user uuid, need login.");
            return false;
        }

        return true;
    }

    /**
     * 是否已登录。会检查SessionId是否完整以及LoginInfo是否已经初始化,都没有问题才认为位appLogin的状态
     *
     * @return
     */
    public boolean isAppLogin() {
        // The session id is checked first, so without one the stored login info is not read at
        // all.
        return NSStringUtils.areNotEmpty(NSAppPreferences.getInstance().getSessionId()) && isLoginInfoAvailable();
    }

    /**
     * 检查会话通知需要的数据是否完成
     * @return
     */
    public boolean isImAccountAvailable() {
        // Both the IM account and the skey are required; either empty gives false.
        NSLoginUser userInfo = getUserInfo();
        if(userInfo == null) {
            return false;
        }
        if(TextUtils.isEmpty(userInfo.getImAccount()) || TextUtils.isEmpty(userInfo.getSkey())) {
            return false;
        }
        return true;
    }
}
