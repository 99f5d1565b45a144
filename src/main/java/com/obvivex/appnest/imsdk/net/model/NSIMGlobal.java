package com.obvivex.appnest.imsdk.net.model;

import android.content.Context;

import com.obvivex.appnest.imsdk.store.bean.NSSecretMsgTipsInfo;
import com.obvivex.appnest.imsdk.store.bean.NSUserStatusInfo;

/**
 * The IM session of the login user: context, IM account and key, domain, user name, presence,
 * and the limits the login policy sets.
 */
public class NSIMGlobal {
    /** Days local messages are kept; -1 = forever. */
    public static int imlocalmsgsavetime = -1;
    /** How long (ms) after sending a message it can be revoked. */
    public static long REVOKE_MSG_TIME_LIMIT = 2 * 60 * 1000;
    /** Burn time (ms) of a read secret message. */
    public static int defaultDestroySecretChatTime = 30 * 1000;

    /**
     * One session per process, shared by every IM thread.
     */
    private static NSIMGlobal instance;

    private Context mContext;
    private long mAccountid;
    private String mSkey;
    private String mEcid;
    private String mLoginUserName;
    private NSUserStatusInfo mStatusInfo;

    /**
     * Synchronized so threads racing on first use all get the same instance.
     */
    public static synchronized NSIMGlobal getInstance() {
        if (instance == null) {
            instance = new NSIMGlobal();
        }
        return instance;
    }

    /**
     * Must run before getContext or NSSystemConfig.init is used, otherwise they see null. Keeping
     * the application context means the static singleton holds no Activity.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 0 until setmAccountid is called, so getSessionId and the preference file name see 0 before
     * login.
     */
    public long getmAccountid() {
        return mAccountid;
    }

    public void setmAccountid(long accountid) {
        mAccountid = accountid;
    }

    public String getmSkey() {
        return mSkey;
    }

    public void setmSkey(String skey) {
        mSkey = skey;
    }

    public String getEcid() {
        return mEcid;
    }

    public void setEcid(String ecid) {
        mEcid = ecid;
    }

    public String getLoginUserName() {
        return mLoginUserName;
    }

    public void setLoginUserName(String name) {
        mLoginUserName = name;
    }

    public NSUserStatusInfo getStatusInfo() {
        return mStatusInfo;
    }

    public void setStatusInfo(NSUserStatusInfo statusInfo) {
        mStatusInfo = statusInfo;
    }

    /**
     * The secret-message tip markers as stored in the account's system config.
     */
    public NSSecretMsgTipsInfo LoadMsgTipsInfo() {
        // Reads 0 for each marker when NSSystemConfig has not been initialised for the account, so
        // hasNew() is false.
        NSSecretMsgTipsInfo info = new NSSecretMsgTipsInfo();
        NSSystemConfig config = NSSystemConfig.instance();
        info.setUnOldReadMsgId(config.getLongConfig(NSSystemConfig.SysCfgItems.UNOLDREADMSGID));
        info.setNewUnReadMsgId(config.getLongConfig(NSSystemConfig.SysCfgItems.NEWUNREADMSGID));
        info.setLastClickTime(config.getLongConfig(NSSystemConfig.SysCfgItems.LASTCLICKTIME));
        return info;
    }
}
