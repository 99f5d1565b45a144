package com.obvivex.appnest.moments.common;

import android.content.Context;

import com.obvivex.appnest.base.event.moments.NSLatestArticleEvent;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.moments.network.req.NSLatestArticleReqEvent;
import com.obvivex.appnest.moments.network.rsp.NSLatestArticleRsp;

import org.greenrobot.eventbus.EventBus;

/**
 * Bridge between the main page and the moments module; the main page creates it when the login's
 * abilities have momentsability == 1 and asks it whether there are new articles, which it answers
 * with NSLatestArticleEvent (shown as a mark on the moments tab). The moments home asks again
 * after showing the newest articles, which clears the mark.
 */
public class NSMomentsBridge {

    /**
     * A static instance holding a Context. Pass an application context, or call destroy() when the
     * owner goes away, so an activity is not held past its life.
     */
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
     * Asks the server whether the followed circles have articles the user has not seen, and posts
     * the answer as NSLatestArticleEvent (a failed request counts as none).
     */
    public void requestLatestArticle() {
        NSHttpHandler.getInstance().sendMessage(new NSLatestArticleReqEvent(), new NSLatestArticleRsp() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and failure alike. Any failed request posts false,
                // which clears the mark.
                EventBus.getDefault().post(new NSLatestArticleEvent(isOK() && isHasNew()));
            }
        }, null, mContext);
    }

    /**
     * Drops the kept context and fragment and clears the singleton, so the next getInstance builds
     * a new bridge.
     */
    public void destroy() {
        // Takes the same lock as the static synchronized getInstance, so no getInstance call can
        // return the bridge while it is being cleared.
        synchronized (NSMomentsBridge.class) {
            mFragment = null;
            mContext = null;
            sInstance = null;
        }
    }
}
