/*
 * Stores long counters for one IM account in a SharedPreferences file named after the account and
 * ecid. The shared instance is created lazily. init must run after NSIMGlobal.init has set the
 * context; otherwise mPrefs stays null, every read returns 0 and writes are dropped. release
 * discards the instance so the next account starts with a fresh one.
 */
package com.obvivex.appnest.imsdk.net.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters of one IM account (per account and domain), kept in shared preferences: the highest
 * message id received and the secret-message tip markers.
 */
public class NSSystemConfig {

    public enum SysCfgItems {
        LOCMAX_MESSAGEID, LASTCLICKTIME, UNOLDREADMSGID, NEWUNREADMSGID
    }

    private static NSSystemConfig instance;

    private SharedPreferences mPrefs;

    public static synchronized NSSystemConfig instance() {
        if (instance == null) {
            instance = new NSSystemConfig();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * For example, account 1001 with ecid "e1" gives the file "im_syscfg_1001_e1".
     */
    private static String prefsName(long account, String ecid) {
        return "im_syscfg_" + account + "_" + ecid;
    }

    public void init(long account, String ecid) {
        Context context = NSIMGlobal.getInstance().getContext();
        if (context != null) {
            mPrefs = context.getSharedPreferences(prefsName(account, ecid), Context.MODE_PRIVATE);
        }
    }

    public void clear(long account, String ecid) {
        Context context = NSIMGlobal.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences(prefsName(account, ecid), Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public long getLongConfig(SysCfgItems item) {
        // Keys are the enum constant names, so renaming a constant loses its stored value.
        return mPrefs == null ? 0 : mPrefs.getLong(item.name(), 0);
    }

    public void setLongConfig(SysCfgItems item, long value) {
        if (mPrefs != null) {
            mPrefs.edit().putLong(item.name(), value).apply();
        }
    }
}
