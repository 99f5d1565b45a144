package com.appnest.mdm;

import android.app.Activity;

import com.obvivex.appnest.base.log.NSLog;

/**
 * Entry of the MDM (mobile device management) component.
 *
 * The MDM component itself (device enrolment, command handling and location reporting to the MDM
 * server) is absent from this build. This manager keeps what the app asks of it: whether MDM was
 * started (main page, mdmability == 1) and whether device location reporting was started (main
 * page, locationstatus == 1). It sends nothing, because that would need the absent MDM server, so
 * the device never becomes managed.
 */
public class NSMDMManager {

    private static NSMDMManager sInstance;

    private boolean mInitialized;
    private boolean mLocationStarted;

    /**
     * Created lazily under the class lock, so all callers share one instance.
     */
    public static synchronized NSMDMManager getDmInstance() {
        if (sInstance == null) {
            sInstance = new NSMDMManager();
        }
        return sInstance;
    }

    private NSMDMManager() {
    }

    /**
     * Starts MDM for the logged-in user. Called once the location permission is granted.
     */
    public void init(Activity activity) {
        // A null activity records MDM as not started.
        mInitialized = activity != null;
        NSLog.i("NSMDMManager init: MDM component absent, device stays unmanaged");
    }

    /**
     * Starts reporting the device location. Called once the location permission is granted.
     */
    public void startDeviceLocation(Activity activity) {
        // A null activity records location reporting as not started.
        mLocationStarted = activity != null;
        NSLog.i("NSMDMManager startDeviceLocation: MDM component absent, no location is reported");
    }

    /**
     * Whether the device is enrolled under management. Enrolment is done by the absent MDM
     * component with its server, so this is always false here, whatever init/startDeviceLocation
     * recorded.
     */
    public boolean isDeviceManaged() {
        // Returns false regardless of the recorded state.
        return false;
    }
}
