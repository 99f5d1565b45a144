package com.obvivex.appnest.maplocation.config;

import android.content.Context;

/**
 * Set-up of the map location module before its pages open. The map SDK is not part of this
 * build; init keeps the application context the module's pages use.
 */
public class NSLocationConfig {

    private static Context sContext;

    public static void init(Context context) {
        // The first non-null context wins. The application context is kept so that no activity is
        // held.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
