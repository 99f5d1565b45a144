package com.obvivex.appnest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivex.appnest.base.log.NSLog;

/**
 * Receiver of the app's global start broadcast (ACTION_APP_START), which the main page sends once,
 * on its first resume after login, to start the app-wide (push) work.
 *
 * The push SDK that does that work is absent from this build (the main page already tries to start
 * it by reflection and logs its absence), so the receiver records only that the app has started.
 * It is declared in AndroidManifest.xml because the broadcast is sent explicitly to this class.
 */
public class NSPushBroadcastReceiver extends BroadcastReceiver {

    /**
     * The action string is compared exactly, so sender and receiver must use this constant.
     */
    public static final String ACTION_APP_START = "com.obvivex.appnest.plus.action.app_start";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && ACTION_APP_START.equals(intent.getAction())) {
            NSLog.i("NSPushBroadcastReceiver: app started");
        }
    }
}
