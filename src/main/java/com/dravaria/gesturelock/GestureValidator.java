package com.dravaria.gesturelock;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravaria.IESSDK;
import com.dravaria.IesNetUtil;

import java.security.MessageDigest;
import java.util.List;

/**
 * Stores the gesture password as the SHA-256 hex of its cell sequence in the prefs file
 * ies_gesture_config, and checks drawn gestures against it.
 */
public final class GestureValidator {

    private static final String PREFS = "ies_gesture_config";
    private static final String KEY = "gesture_hash";

    /**
     * Holds at most one open lock screen. clear nulls it before use, so it fires only once.
     */
    private static ActivityCallback callback;

    private GestureValidator() {
    }

    static void setCallback(ActivityCallback activityCallback) {
        callback = activityCallback;
    }

    /** Whether a gesture is stored (uses the SDK context). */
    public static boolean isSet() {
        Context context = IESSDK.getContext();
        // Without an SDK context this is false, even when a gesture is stored.
        return context != null && prefs(context).contains(KEY);
    }

    static boolean isGestureSet() {
        return isSet();
    }

    /** Stores a new gesture; at least 4 cells. */
    static boolean saveGesture(Context context, List cells) {
        if (cells == null || cells.size() < 4) {
            return false;
        }
        // commit writes synchronously, so isSet sees the new gesture right away.
        prefs(context).edit().putString(KEY, hash(cells)).commit();
        return true;
    }

    static boolean checkGesture(Context context, List cells) {
        String stored = prefs(context).getString(KEY, null);
        // When no gesture is stored, nothing matches.
        return stored != null && cells != null && stored.equals(hash(cells));
    }

    /** Removes the stored gesture and turns the gesture password off. */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove(KEY).commit();
        IesNetUtil.setGesturePasswordEnabled(false);
        if (callback != null) {
            // The field is nulled before the call, so a clear made from inside onGestureCleared
            // does not finish the screen again.
            ActivityCallback cb = callback;
            callback = null;
            cb.onGestureCleared();
        }
    }

    static void clearGesture(Context context) {
        clear(context);
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so every caller reads the same prefs file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String hash(List cells) {
        StringBuilder sb = new StringBuilder();
        for (Object cell : cells) {
            // Each cell is followed by a comma; for example [0, 4, 8] is hashed as "0,4,8,".
            sb.append(cell).append(',');
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"));
            return IesNetUtil.bytesToHexUpper(digest);
        } catch (Exception e) {
            return sb.toString();
        }
    }
}
