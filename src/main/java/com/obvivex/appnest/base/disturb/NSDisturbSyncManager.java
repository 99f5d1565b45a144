/*
 * Records the current time under KEY_LAST_SYNC each time a sync is requested after login. A null
 * context does nothing, and a failing preference write is only logged.
 */
package com.obvivex.appnest.base.disturb;

import android.content.Context;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.preference.NSAppPreferences;

/**
 * 登录后同步"免打扰"设置。
 * <p>
 * 免打扰设置的服务端接口与存储不在本工程中（调用方只在登录成功后触发一次同步），
 * 这里只记录最近一次同步请求的时间（偏好 {@link #KEY_LAST_SYNC}），供之后接入接口时判断。
 */
public class NSDisturbSyncManager {

    public static final String KEY_LAST_SYNC = "Appnest_disturb_last_sync";

    private NSDisturbSyncManager() {
    }

    public static void syncDisturbFromServer(Context context) {
        if (context == null) {
            return;
        }
        try {
            NSAppPreferences.getInstance().saveLong(KEY_LAST_SYNC, System.currentTimeMillis());
        } catch (Exception e) {
            NSLog.e(e);
        }
        // The debug line is written even when saving the time failed.
        NSLog.d("NSDisturbSyncManager", "disturb settings sync requested");
    }
}
