package com.obvivex.appnest.uaa;

import android.content.Context;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.uaa.db.entity.NSAppInfo;

/**
 * Usage reporting (UEM): records user actions such as the start of a workbench application, when
 * usage reporting is on (NSSDKApplication.uemenable); otherwise events are dropped. Like the app
 * start event of the application, an event is written to the log with the account and the time.
 */
public class NSUAAManager {

    private static final String TAG = "NSUAAManager";

    /**
     * Volatile with the double check below, so no thread sees a half-built instance.
     */
    private static volatile NSUAAManager instance;

    private long mLastEventTime;

    private NSUAAManager() {
    }

    /** The context is not needed: the switch and the account are read from the SDK globals. */
    public static NSUAAManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NSUAAManager.class) {
                if (instance == null) {
                    instance = new NSUAAManager();
                }
            }
        }
        return instance;
    }

    /**
     * A click event on an application: app, its version, event id and readable event name.
     * Returns whether the event was recorded.
     */
    public boolean onClickEvent(NSAppInfo appInfo, String appversion, String eventId, String eventName) {
        // Events are dropped when reporting is off or there is no event id. The name and app may
        // be null and print as "null".
        if (!NSSDKApplication.uemenable || eventId == null) {
            return false;
        }
        // The same timestamp is kept and logged, so the log line shows when the last event was
        // recorded.
        mLastEventTime = System.currentTimeMillis();
        NSLog.i(TAG + " uaa event: " + eventId + " (" + eventName + ") " + appInfo
                + " version=" + appversion + " loginid=" + NSAppPreferences.getInstance().getLoginId()
                + " time=" + mLastEventTime);
        return true;
    }
}
