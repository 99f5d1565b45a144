package com.obvivex.appnest.worktable.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.worktable.appmanage.NSAppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Package changes of the device, registered by NSAppManager when it starts an APK install (scheme
 * "package"). An added or replaced package completes the install of that app; a removed package
 * that was a local workbench app drops it from the local list and posts a delete
 * {@link NotifyAppChangeEvent}. The remove and add that make up an update are not reported
 * separately: only the final PACKAGE_REPLACED counts.
 */
public class NSAppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action or a package name are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String packageName = getPackageName(intent);
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        // True for the remove and the add that belong to an update of the same package.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // An update's add is skipped. Its PACKAGE_REPLACED completes the install instead, so
            // the install is finished only once.
            if (!replacing) {
                NSAppManager.getInstance().installApkSuccess(packageName, context);
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            NSAppManager.getInstance().installApkSuccess(packageName, context);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (replacing) {
                return;
            }
            NSApplication app = NSAppManager.getInstance().getLocalAppById(packageName);
            // Only entries of apptype 1 in the local list refresh the list and post a delete.
            // Other removed packages are ignored.
            if (app != null && app.apptype == 1) {
                NSAppManager.getInstance().refreshLocalApps();
                NotifyAppChangeEvent event = new NotifyAppChangeEvent(NotifyAppChangeEvent.TYPE_DELETE);
                event.appid = packageName;
                EventBus.getDefault().post(event);
            }
        }
    }

    private static String getPackageName(Intent intent) {
        Uri data = intent.getData();
        // For a "package:" URI the scheme-specific part is the package name.
        return data == null ? null : data.getSchemeSpecificPart();
    }
}
