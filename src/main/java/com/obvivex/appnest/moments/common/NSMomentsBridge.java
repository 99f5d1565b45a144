package com.obvivex.appnest.moments.common;

import android.content.Context;

import com.obvivex.appnest.base.event.moments.NSLatestArticleEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Bridge between the main page and the moments module; the main page creates it when the login's
 * abilities have momentsability == 1 and asks it whether there are new articles, which it answers
 * with NSLatestArticleEvent (shown as a mark on the moments tab).
 *
 * The latest-article request to the moments server is not part of this build, so no new article
 * can be known: the answer is always "no new article" (no mark on the tab).
 */
public class NSMomentsBridge {

    private static NSMomentsBridge sInstance;

    private Context mContext;
    private NSSupportFragment mFragment;

    /**
     * Only the first Context passed in is kept; later calls return the same bridge.
     */
    public static synchronized NSMomentsBridge getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NSMomentsBridge(context);
        }
        return sInstance;
    }

    private NSMomentsBridge(Context context) {
        mContext = context;
    }

    public void setFragment(NSSupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Posts whether there is a new moments article (NSLatestArticleEvent.isHasNew()).
     */
    public void requestLatestArticle() {
        EventBus.getDefault().post(new NSLatestArticleEvent(false));
    }

    /**
     * Drops the kept context and fragment and clears the singleton, so the next getInstance builds
     * a new bridge.
     */
    public void destroy() {
        synchronized (NSMomentsBridge.class) {
            mFragment = null;
            mContext = null;
            sInstance = null;
        }
    }
}
