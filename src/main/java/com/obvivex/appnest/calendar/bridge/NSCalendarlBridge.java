package com.obvivex.appnest.calendar.bridge;

import android.content.Context;

import com.obvivex.appnest.base.fragment.NSSupportFragment;

/**
 * Bridge between the main page and the calendar (schedule) module; the main page creates it when
 * the login's abilities have calendarability == 1.
 *
 * The calendar module is absent from this build, so the bridge only keeps the context and the host
 * fragment the main page gives it; it asks no calendar server for anything. The main page never
 * destroys it, so it lives as long as the process.
 */
public class NSCalendarlBridge {

    /**
     * Never cleared, so the first context and the latest fragment stay referenced for the life of
     * the process.
     */
    private static NSCalendarlBridge sInstance;

    private Context mContext;
    private NSSupportFragment mFragment;

    /**
     * Only the first Context passed in is kept; later calls return the same bridge.
     */
    public static synchronized NSCalendarlBridge getInstance(Context context) {
        // A later call with a different context still gets the bridge holding the first one.
        if (sInstance == null) {
            sInstance = new NSCalendarlBridge(context);
        }
        return sInstance;
    }

    private NSCalendarlBridge(Context context) {
        mContext = context;
    }

    /**
     * The main fragment of the latest main page; replaces the one of an earlier main page.
     */
    public void setFragment(NSSupportFragment fragment) {
        // Passing null drops the kept fragment.
        mFragment = fragment;
    }
}
