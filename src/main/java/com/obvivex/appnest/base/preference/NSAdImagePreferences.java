/*
 * Stores string key/value pairs in a SharedPreferences file whose name is recomputed on every
 * access from the current server settings and logged-in user, so each server and user combination
 * gets its own file. A lazily created singleton keeps only a context. Every public method first
 * resolves the file and then reads or writes it. Empty or null keys are ignored by save and
 * remove, and make get return the caller's default.
 */
package com.obvivex.appnest.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.util.NSMD5Utils;

import java.util.Map;
import java.util.Set;

public class NSAdImagePreferences {

    /**
     * Serves both as the fallback file name and as the tail of the string that is hashed into a
     * per-user file name.
     */
    private static final String FILE_NAME_SUFFIX = "ad_image";
    private Context mContext;
    private static NSAdImagePreferences instance;

    /**
     * Only the first caller's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized NSAdImagePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new NSAdImagePreferences(context);
        }
        return instance;
    }

    private NSAdImagePreferences(Context context) {
        // Holds the application context rather than the passed one, so the singleton keeps a
        // context that lives as long as the process.
        mContext = context.getApplicationContext();
    }

    // 文件名由服务器与登录用户生成，缺少任一信息时使用默认名
    private String getADImagePreferenceKeys(){
        String fileName = FILE_NAME_SUFFIX;
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        NSLoginUser loginUser = NSGlobalSet.getInstance().getUserInfo();
        if (null != oaSetInfo && null != loginUser) {
            String value = oaSetInfo.getEcid();
            String loginId = loginUser.getLoginId();
            fileName = NSMD5Utils.getMD5(oaSetInfo.getIp() + "_" + oaSetInfo.getPort() + "_" + value + "_" + loginId + FILE_NAME_SUFFIX);
        }
        return fileName;
    }

    private SharedPreferences getSharedPreference() {
        // The file is looked up on each call, so after the global server or user info changes,
        // later reads and writes go to a different file.
        return mContext.getSharedPreferences(getADImagePreferenceKeys(),
                Context.MODE_PRIVATE);
    }

    public void savePreference(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;
        SharedPreferences preference = getSharedPreference();
        // commit writes synchronously on the calling thread.
        preference.edit().putString(key, value).commit();
    }

    public String getPreference(String key, String defValue) {
        if (TextUtils.isEmpty(key))
            return defValue;
        SharedPreferences preference = getSharedPreference();
        return preference.getString(key, defValue);
    }

    public void removePreference(String key) {
        if (TextUtils.isEmpty(key))
            return;
        SharedPreferences preference = getSharedPreference();
        preference.edit().remove(key).commit();
    }

    public Set<String> getPreferenceKeys() {
        SharedPreferences preference = getSharedPreference();
        Map<String, ?> all = preference.getAll();
        // Returns null rather than an empty set when the file has no entries, so callers must
        // check for null.
        if (all == null || all.size() == 0) {
            return null;
        }
        Set<String> keys = all.keySet();
        return keys;
    }
}
