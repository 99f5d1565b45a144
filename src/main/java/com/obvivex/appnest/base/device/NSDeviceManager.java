/*
 * Supplies the device identifiers sent at login. The handset id is created on first use and then
 * read back from preferences. The SIM's IMSI is read anew on each call. A single instance per
 * process keeps the application context of the first caller.
 */
package com.obvivex.appnest.base.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSStringUtils;

import java.util.UUID;

/**
 * 设备标识（登录时上报的 handsetid 与 imsi）。
 */
public class NSDeviceManager {

    private static NSDeviceManager instance;

    private final Context context;

    private NSDeviceManager(Context context) {
        // The application context is kept so the process-wide instance holds no activity; the
        // given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NSDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new NSDeviceManager(context);
        }
        return instance;
    }

    /**
     * 设备 id：第一次取时生成并保存（偏好 Appnest_handsetid），之后一直不变。
     * 生成规则：ANDROID_ID，取不到（或是已知的无效值）时用随机 UUID（去掉横线）。
     */
    public synchronized String getDeviceId() {
        NSAppPreferences prefs = NSAppPreferences.getInstance();
        String id = prefs.getHandsetId();
        if (NSStringUtils.isNotEmpty(id)) {
            return id;
        }
        id = null;
        try {
            // A failure here leaves id null, which the next check turns into a random id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (NSStringUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // Saving before returning makes later calls, which run under the same lock, return this
        // value.
        prefs.saveHandsetId(id);
        return id;
    }

    /**
     * SIM 卡的 IMSI；没有权限、没有 SIM 卡或系统不允许读取时为空串。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imsi = tm.getSubscriberId();
                return imsi != null ? imsi : "";
            }
        } catch (Exception e) {
            // SecurityException：无 READ_PHONE_STATE 权限或 Android 10 起不再对普通应用开放
        }
        return "";
    }
}
