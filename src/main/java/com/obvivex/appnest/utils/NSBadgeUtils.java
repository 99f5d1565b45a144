package com.obvivex.appnest.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvivex.appnest.base.log.NSLog;

/**
 * Unread count on the launcher icon (the main page passes the IM unread total).
 *
 * Android has no launcher-badge API of its own. The count is recorded here and announced with the
 * badge broadcast that launchers supporting numeric badges listen for
 * (android.intent.action.BADGE_COUNT_UPDATE with the package and launcher activity); a launcher
 * that does not listen for it simply shows no number.
 */
public class NSBadgeUtils {

    /**
     * The badge action and the three extra keys are the names the launchers read; with any other
     * name the count is ignored.
     */
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    static final String EXTRA_BADGE_COUNT = "badge_count";
    static final String EXTRA_BADGE_PACKAGE = "badge_count_package_name";
    static final String EXTRA_BADGE_CLASS = "badge_count_class_name";

    private NSBadgeUtils() {
    }

    /**
     * Sets the icon badge to count; a negative count is taken as 0 (no badge).
     */
    public static void updateBadge(Context context, int count) {
        // A null context sends nothing.
        if (context == null) {
            return;
        }
        // The badge names the launcher activity, not only the package, so the launch intent is
        // resolved to its component.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        if (launcher == null) {
            // No launcher activity: there is no icon to put a badge on.
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A negative count goes out as 0, e.g. -3 becomes 0, which clears the badge.
        intent.putExtra(EXTRA_BADGE_COUNT, Math.max(count, 0));
        intent.putExtra(EXTRA_BADGE_PACKAGE, launcher.getPackageName());
        intent.putExtra(EXTRA_BADGE_CLASS, launcher.getClassName());
        // A failed broadcast is only logged; the caller never sees an exception.
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            NSLog.e("NSBadgeUtils updateBadge: " + e.getMessage());
        }
    }
}
