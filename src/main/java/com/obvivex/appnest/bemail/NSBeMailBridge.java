package com.obvivex.appnest.bemail;

import android.content.Context;

import com.obvivex.appnest.base.fragment.NSSupportFragment;

/**
 * Bridge between the main page and the e-mail (bemail) module.
 *
 * The mail client is absent from this build, so the bridge only keeps the context and the host
 * fragment the main page gives it, until destroy(); it talks to no mail server.
 */
public class NSBeMailBridge {

    /**
     * Holds the context until destroy(); the same bridge is shared by every caller until then.
     */
    private static NSBeMailBridge sInstance;

    private Context mContext;
    private NSSupportFragment mFragment;

    /**
     * Only the first Context passed in is kept; later calls return the same bridge.
     */
    public static synchronized NSBeMailBridge getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NSBeMailBridge(context);
        }
        return sInstance;
    }

    private NSBeMailBridge(Context context) {
        mContext = context;
    }

    public void setFragment(NSSupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Drops the kept context and fragment and clears the singleton, so the next getInstance builds
     * a new bridge.
     */
    public void destroy() {
        // Uses the same class lock as the static synchronized getInstance, so clearing never
        // interleaves with creating a bridge.
        synchronized (NSBeMailBridge.class) {
            mFragment = null;
            mContext = null;
            // A caller still holding the old bridge keeps an object whose fields are now null.
            sInstance = null;
        }
    }
}
