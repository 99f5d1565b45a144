/*
 * Static entry point of the IM module, holding the context shared by login calls. init runs only
 * while NSGlobal.inInit is false: it copies base URLs, language and session id into the IM
 * constants and applies policy limits. It then resolves the account and secret key from
 * preferences, falling back to the logged-in user. Only when both are present does it set up file
 * access, services, the SDK and the server address, log in and set inInit. onDestroy releases
 * these only when inInit is set and clears it, initAndLoginIm chains the two to switch accounts,
 * and the can... methods turn server abilities and policy into feature switches.
 */
package com.obvivex.appnest.message.engine;

import android.content.Context;

import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.model.NSServerAddress;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperImpl;
import com.obvivex.appnest.imsdk.base.NSImCoreHelperManger;
import com.obvivex.appnest.imsdk.keywordfilter.NSSensitiveFilterManager;
import com.obvivex.appnest.imsdk.listener.NSimMessageListener;
import com.obvivex.appnest.imsdk.net.impl.NSGroupManager;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.impl.NSIMStoreService;
import com.obvivex.appnest.imsdk.net.impl.msgapi.NSGroupApiImpl;
import com.obvivex.appnest.imsdk.net.impl.msgapi.NSMsgApiImpl;
import com.obvivex.appnest.imsdk.net.impl.okhttp.NSIMConstants;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.model.NSSystemConfig;
import com.obvivex.appnest.imsdk.net.upload.NSIMFileUploadManager;
import com.obvivex.appnest.imsdk.net.util.NSFileAccessor;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSSecretIMessageSqlManager;
import com.obvivex.appnest.message.bridge.NSMessageBridge;

/**
 * im模块引擎(入口)
 *
 */
public class NSSdkIMEngine {

    /**
     * Holds the application context from init; login replaces it with whatever context it is
     * given.
     */
    public static Context mContext = null;

    /**
     * context、rootPath为必填参数
     *
     * @param context
     * @param rootPath
     */
    public static void init(Context context, String rootPath) {

        // The guard makes repeat calls no-ops once login setup has completed. If credentials were
        // missing, inInit stays false, and a later call repeats every step above the credential
        // check, including registering the bridge and loading sensitive words.
        if (!NSGlobal.inInit) {
            mContext = context.getApplicationContext();
            NSMessageBridge.getInstance().register();
            //加载敏感词
            NSSensitiveFilterManager.getInstance().loadSensitive();
            NSIMConstants.setBaseUrl(NSConstants.getBaseUrl());
            NSIMConstants.setBaseHostUrl(NSConstants.getBaseHostUrl());
            if (NSGlobal.getInstance().getOaSetInfo() != null){
                NSIMConstants.setLanguage(NSGlobal.getInstance().getOaSetInfo().getLanguage());
            }

            NSIMConstants.setSessionId(NSAppPreferences.getInstance().getSessionId());
            NSIMGlobal.getInstance().init(mContext);

            String strimAccount = NSAppPreferences.getInstance().getImAccount();//IM 账户
            String strUserName = NSAppPreferences.getInstance().getUsername();//明文用户名
            String strSkey = NSAppPreferences.getInstance().getSkey();//密码
            String strEcid = NSAppPreferences.getInstance().getEcid();//域名

            final NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
            if (nsPolicy != null && nsPolicy.getMsgRevocationTime() > 0) {
                // Policy gives minutes, stored here in milliseconds: 2 becomes 2 * 60 * 1000 =
                // 120000. A value of 0 or less leaves the current limit untouched.
                NSIMGlobal.REVOKE_MSG_TIME_LIMIT = nsPolicy.getMsgRevocationTime() * 60 * 1000;
            }

            if (nsPolicy != null && nsPolicy.getImLocalMsgSaveTime() > 0) {
                NSIMGlobal.imlocalmsgsavetime = nsPolicy.getImLocalMsgSaveTime();
            }

            NSLoginUser nsLoginUser = NSGlobalSet.getInstance().getUserInfo();

            // Each empty preference value falls back to the logged-in user's field; the domain id
            // has no such fallback.
            if (NSIMStringUtils.isEmpty(strimAccount) && nsLoginUser != null) {
                strimAccount = nsLoginUser.getImAccount();
            }
            if (NSIMStringUtils.isEmpty(strUserName) && nsLoginUser != null) {
                strUserName = nsLoginUser.getUserName();
            }
            if (NSIMStringUtils.isEmpty(strSkey) && nsLoginUser != null) {
                strSkey = nsLoginUser.getSkey();
            }

            // This is set before the credential check, so it takes effect even when login is
            // skipped.
            NSIMGlobal.defaultDestroySecretChatTime = getSecretchatdestructiontime();

            // Without both an IM account and a secret key nothing below runs and inInit stays
            // false.
            if (NSIMStringUtils.areNotEmpty(strimAccount) && NSIMStringUtils.areNotEmpty(strSkey)) {
                // An account string that does not parse gets 0 as the fallback, and loginIm skips
                // login for ids not above 0.
                NSIMGlobal.getInstance().setmAccountid(NSUtils.parseToLong(strimAccount, 0));
                NSIMGlobal.getInstance().setmSkey(strSkey);
                NSIMGlobal.getInstance().setEcid(strEcid);
                NSIMGlobal.getInstance().setLoginUserName(strUserName);

                NSFileAccessor.initFileAccess(mContext, rootPath);
                NSIMCommService.init(mContext);
                NSIMStoreService.init(mContext);
                if (nsLoginUser != null) {
                    // System config and message tips are loaded only when a logged-in user object
                    // exists, keyed by that user's IM account rather than by the preference value.
                    NSSystemConfig.instance().init(NSUtils.parseToLong(nsLoginUser.getImAccount(), 0), strEcid);
                    NSIMGlobal.getInstance().LoadMsgTipsInfo();
                }
                NSImCoreHelperManger.getInstance().initImsdk();
                // The server address must be configured before loginIm, which hands the account
                // and key to the core helper.
                setSetting();
                loginIm(mContext);
                // The flag is set last, so an exception before this point leaves init repeatable.
                NSGlobal.inInit = true;
            }
        }
    }

    public static void onDestroy() {
        // Runs only after a completed init; the flag is cleared before releasing, and
        // imlocalmsgsavetime returns to -1.
        if (NSGlobal.inInit) {
            NSIMFileUploadManager.getInstance().release();
            NSIMGlobal.imlocalmsgsavetime = -1;
            NSGlobal.inInit = false;
            NSGroupApiImpl.release();
            NSMsgApiImpl.release();
            NSImCoreHelperImpl.release();
            // Logout goes through the core helper after the group and message API objects are
            // released and before the network and store services are.
            NSImCoreHelperManger.getInstance().imLogout();
            NSGroupManager.release();
            NSIMCommService.release();
            NSIMStoreService.release();
            NSSystemConfig.release();
            NSMessageBridge.getInstance().destroy();
            NSimMessageListener.release();
            NSSensitiveFilterManager.getInstance().destroy();
        }
    }

    /**
     * 注销旧的，初始化登录新的(切换账户时)
     *
     * @param context
     */
    public static void initAndLoginIm(Context context) {
        // Destroying first clears inInit, which init needs in order to run again with the new
        // account; the root path is the current user's folder.
        onDestroy();
        init(context, NSUserFileAccessor.getUserRootPath().getAbsolutePath());
    }

    /**
     * 切换域名后，重新登录im
     */
    public static void reLoginImBySwitchDomain() {
        // Reapplies the server address from the current service settings and logs in again with
        // the stored account, without tearing anything down.
        setSetting();
        loginIm(mContext);
    }

    public static void loginIm(Context context) {
        // No login happens until init has stored an account id above 0.
        if (NSIMGlobal.getInstance().getmAccountid() > 0) {
            login(context, NSIMGlobal.getInstance().getmAccountid(),
                    NSIMGlobal.getInstance().getmSkey());
        }
    }

    /**
     * 配置ip/port
     */
    private static void setSetting() {
        NSServerAddress nsServerAddress = NSGlobalSet.getInstance().getServiceAddress();
        // Only an imUrl with a colon after its first character is used; any other value leaves the
        // current server address unchanged.
        if (nsServerAddress != null && NSIMStringUtils.areNotEmpty(nsServerAddress.getImUrl())
                && nsServerAddress.getImUrl().indexOf(":") > 0) {
            // Example: "host:9000" gives server host and port 9000; for port text that does not
            // parse, 8305 is passed to parseToInt as the fallback.
            String[] imUrls = nsServerAddress.getImUrl().split(":");
            String imServer = imUrls[0];
            int imPort = NSUtils.parseToInt(imUrls[1], 8305);

            // The primary and spare port are the same, and forceNonTls is always passed as true
            // here.
            int imSecondPort = imPort;
            setImServerAddress(imServer, imPort, imSecondPort, true);
        }
    }

    public static void setImServerAddress(String ip, int port,
                                          int spare_port, boolean forceNonTls) {
        NSIMStoreService.instance.setIMServerAddress(ip, port, spare_port, forceNonTls);
    }

    public static void login(Context context, long sdkuid, String token) {
        // Overwrites the shared context, which reLoginImBySwitchDomain later reuses.
        mContext = context;
        NSImCoreHelperManger.getInstance().imLogin(sdkuid, token);
    }

    public static void clearUserData() {
        // Removes local data only (files, ordinary and secret messages, ordinary and secret
        // sessions); the IM session itself stays up.
        NSFileAccessor.clearAllFile();
        NSIMessageSqlManager.getInstance().clearAllMessage();
        NSSecretIMessageSqlManager.getInstance().clearAllMessage();
        NSConversationSqlManager.getInstance().clearAllSession();
        NSSecretConversationSqlManager.getInstance().clearAllSession();
    }

    public static void bombUserData() {
        NSFileAccessor.clearAllFile();
        NSIMessageSqlManager.getInstance().clearAllMessage();
        NSSecretIMessageSqlManager.getInstance().clearAllMessage();
        NSConversationSqlManager.getInstance().clearAllSession();
        NSSecretConversationSqlManager.getInstance().clearAllSession();

        NSLoginUser nsseLoginUser = NSGlobalSet.getInstance().getUserInfo();
        String strimAccount = NSAppPreferences.getInstance().getImAccount();//IM 账户

        if (NSIMStringUtils.isEmpty(strimAccount) && nsseLoginUser != null) {
            strimAccount = nsseLoginUser.getImAccount();
        }

        String strEcid = NSAppPreferences.getInstance().getEcid();//域名
        // Unlike clearUserData, this also clears the system config for the account, resolved the
        // same way init resolves it, and then tears down the engine.
        NSSystemConfig.instance().clear(NSUtils.parseToLong(strimAccount, 0), strEcid);
        onDestroy();
        NSGlobal.inInit = false;
    }

    /* 移动内容功能 */
    public static boolean canMcmability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        // A missing abilities object allows the feature; otherwise only the value 1 enables it, so
        // 0 and 2 both yield false. The other ability checks below follow the same rule.
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getMcmAbility() == 1 ? true : false;
    }

    /* 移动应用权限;点击"移动应用"图标触发 */
    public static boolean canMamability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getMamAbility() == 1 ? true : false;
    }

    /* 移动圈子权限;点击"移动圈"图标触发 */
    public static boolean canMomentability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getMomentsAbility() == 1 ? true : false;
    }

    /* 公众号权限;同"通知公告" */
    public static boolean canSubscribeability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getSubscribeAbility() == 1 ? true : false;
    }

    /* 移动日程权限；点击"移动日程"图标触发 */
    public static boolean canCalendarability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getCalendarAbility() == 1 ? true : false;
    }

    /**
     * 通知公告功能点击状态控制，点击"公告"页签触发
     *
     * @return
     */
    public static boolean canNoticeability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getNoticeAbility() == 1 ? true : false;
    }

    /* 移动IM权限 点击"消息"页签,总共3步,登录后获取选择再打开im*/
    public static boolean canImability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getImAbility() == 1 ? true : false;
    }

    /**
     * 通讯录功能是否启用
     *
     * @return
     */
    public static boolean canContactability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities != null && nsAbilities.getContactAbility() == 1 ? true : false;
    }

    /**
     * 当默认联系人应用隐藏时，通讯录是否隐藏
     *
     * @return
     */
    public static boolean canShowContactApp() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        if (nsAbilities == null) {
            return true;
        }
        // The app is shown unless the policy sets the hide flag; any nonzero value, not only 1,
        // hides it.
        return nsAbilities.getHideConcactApp() == 0 ? true : false;
    }

    /**
     * 移动日程功能点击状态控制，判断是否可以点击"日程"页签
     *
     * @return
     */
    public static boolean canScheduleability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities.getScheduleAbility() == 1;
    }


    /*邮箱模块权限*/
    public static boolean canMailability() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities.getMailAbility() == 1;
    }

    /*音视频权限控制*/
    public static boolean canMeetingAbility() {
        NSAbilities nsAbilities = NSGlobalSet.getInstance().getAbilities();
        if (nsAbilities == null) {
            return true;
        }
        return nsAbilities.getAvMeetingAbility() == 1;
    }

    /**
     * 群聊vote权限
     *
     * @return false 为不显示；true为显示
     */
    public static boolean canGroupChatVoteAbility() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        // Unlike the ability checks, a missing policy turns this feature off.
        if (nsAbilities == null) {
            return false;
        }
        return nsAbilities.getGroupChatVote() == 1;
    }

    /**
     * 私密聊天开关
     *
     * @return
     */
    public static boolean canSecretchatflagAbility() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        if (nsAbilities == null) {
            return false;
        }
        return nsAbilities.getSecretChatFlag() == 1;
    }

    /**
     * 阅后即焚时间。单位毫秒
     *
     * @return
     */
    public static int getSecretchatdestructiontime() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        // Policy gives seconds: 10 becomes 10000 ms. A missing policy or a value of 0 or less
        // falls back to 30000 ms.
        if (nsAbilities == null) {
            //默认给30秒
            return 30 * 1000;
        }

        if (nsAbilities.getSecretChatDestructionTime() > 0) {
            return nsAbilities.getSecretChatDestructionTime() * 1000;
        } else {
            return 30 * 1000;
        }
    }

    /**
     * photovideoflagAbility
     *
     * @return
     */
    public static boolean canPhotovideoflagAbility() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        if (nsAbilities == null) {
            return true;
        }
        // Any nonzero flag enables it, and a missing policy also allows it.
        return nsAbilities.getPhotoVideoFlag() != 0;
    }

    /**
     * collectionflagAbility
     *
     * @return
     */
    public static boolean canCollectionflagAbility() {
        NSPolicy nsAbilities = NSGlobalSet.getInstance().getPolicy();
        if (nsAbilities == null) {
            return true;
        }
        // Same rule as for photo and video: only 0 disables it.
        return nsAbilities.getCollectionFlag() != 0;
    }
}
