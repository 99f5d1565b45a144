/*
 * Sends a broadcast. From Android N onward, it instead sends one explicit broadcast to each
 * receiver the package manager resolves for the intent.
 */
package com.obvivex.appnest.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class NSBroadcastUtil {

    public static void sendBroadcastCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            context.sendBroadcast(intent);
        } else {
            Intent intent1 = new Intent(intent);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent1, 0);
            if (matches != null) {
                for (ResolveInfo resolveInfo : matches) {
                    // One copy is retargeted on each pass, leaving the caller's intent unchanged.
                    // When no receivers match, nothing is sent.
                    intent1.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    context.sendBroadcast(intent1);
                }
            }
        }
    }
}
