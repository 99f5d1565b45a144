package com.obvivex.appnest.channel.bridge;

import android.content.Context;

import com.obvivex.appnest.base.fragment.NSSupportFragment;

/**
 * Bridge between the main page and the channel module for channel contents (the channel content pages read them from the local channel tables).
 * The main page creates it after login (getInstance, setFragment) and releases it with destory()
 * when its view goes.
 *
 * The requests that fetch these items from the server are not part of this build, so the bridge
 * fetches nothing: it keeps the context and host fragment it is given until destory().
 */
public class NSChannelBridge {

    /**
     * Read and written only under the class lock, in getInstance and destory.
     */
    private static NSChannelBridge sInstance;

    private Context mContext;
    private NSSupportFragment mFragment;

    /**
     * Only the first Context passed in is kept; later calls return the same bridge.
     */
    public static synchronized NSChannelBridge getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NSChannelBridge(context);
        }
        return sInstance;
    }

    private NSChannelBridge(Context context) {
        mContext = context;
    }

    public void setFragment(NSSupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * (Spelled as the callers spell it.) Drops the kept context and fragment and clears the
     * singleton, so the next getInstance builds a new bridge.
     */
    public void destory() {
        // This uses the same monitor as the static synchronized getInstance, so a concurrent
        // getInstance sees either the old bridge or null. A caller still holding this object keeps
        // a bridge whose fields are null.
        synchronized (NSChannelBridge.class) {
            mFragment = null;
            mContext = null;
            // This clears the singleton whichever bridge it is called on. Calling destory on an
            // older bridge also drops the current one.
            sInstance = null;
        }
    }
}
