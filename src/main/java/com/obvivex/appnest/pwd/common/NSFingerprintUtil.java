/*
 * Decides whether fingerprint unlock can be turned on, and stores the user's on/off choice under a
 * preference key hashed from the current mark id plus a suffix. The key is derived lazily on the
 * first save or read and then kept in a static field.
 */
package com.obvivex.appnest.pwd.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSMD5Utils;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.pwd.R;

public class NSFingerprintUtil {
    public static final String PREF_FINGERPRINT_SUFFIX = "fingerprint";
    public static String PREF_FINGERPRINT;
    public static String PREF_PATTERN;

    //安卓6.0及以上 并且设备支持指纹功能
    public static boolean checkFingerprint(Activity activity, boolean toast) {
        // Before API 23 the fingerprint APIs and getSystemService(Class) are unavailable, so the
        // answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (toast) {
                NSToast.show(R.string.ns_pwd_switch_on_fingerprint_failure);
            }
            return false;
        } else {
            KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            // A device without a secure lock screen, or with no enrolled fingerprint below, fails
            // with the same toast when toast is true; true is returned only when both checks pass.
            if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
                if (toast) {
                    NSToast.show(R.string.ns_pwd_switch_on_fingerprint_failure);
                }
                return false;
            } else if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                if (toast) {
                    NSToast.show(R.string.ns_pwd_switch_on_fingerprint_failure);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    private static void initKeys() {
        // Hashing markId plus the suffix gives each mark id its own preference slot; once the
        // field is set it is not recomputed while the process lives.
        PREF_FINGERPRINT = NSMD5Utils.encode(NSGlobal.getInstance().getMarkId() + PREF_FINGERPRINT_SUFFIX);
    }

    public static void savePreference(Context context, String key, boolean value) {
        if (PREF_FINGERPRINT == null) {
            initKeys();
        }
        // Only the key "fingerprint" is stored and any other key is silently ignored;
        // getPreference likewise returns defaultValue for other keys.
        if (PREF_FINGERPRINT_SUFFIX.equals(key)) {
            NSAppPreferences.getInstance().saveBoolean(PREF_FINGERPRINT, value);
        }
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        if (PREF_FINGERPRINT == null) {
            initKeys();
        }
        if (PREF_FINGERPRINT_SUFFIX.equals(key)) {
            return NSAppPreferences.getInstance().getBoolean(PREF_FINGERPRINT, defaultValue);
        }
        return defaultValue;
    }
}
