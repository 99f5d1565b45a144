/*
 * Loads the user's favourites from the app server. getFavouriteList wraps the caller's callback in
 * an anonymous NSCollectionListRsp, sends NSCollectionListReq through the shared NSHttpHandler,
 * and turns the outcome into exactly one onSuccess or onFailure call.
 */
package com.obvivex.appnest.more.data;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.more.net.bean.NSCollectionListRspInfo;
import com.obvivex.appnest.more.net.req.NSCollectionListReq;
import com.obvivex.appnest.more.net.rsp.NSCollectionListRsp;
import com.obvivex.appnest.net.okgo.model.Response;

/**
 * Favourites source: the favourites list request of the app server, answered on the main thread.
 */
public class NSFavouriteRepositoryHelper {

    /**
     * Each call returns a new helper; it has no state, so instances are interchangeable.
     */
    public static NSFavouriteRepositoryHelper newInstance() {
        return new NSFavouriteRepositoryHelper();
    }

    /** Favourites matching keyword saved before timestamp (0 = the newest page). */
    public void getFavouriteList(String keyword, long timestamp, final NSApiCallback<NSCollectionListRspInfo> callback) {
        // The callback must be non-null, as both branches call it without a check.
        final NSCollectionListRsp rsp = new NSCollectionListRsp() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // A reply marked OK but without parsed info is reported as a failure, so onSuccess
                // never receives null.
                if (isOK() && getCollectionListRspInfo() != null) {
                    callback.onSuccess(getCollectionListRspInfo());
                } else {
                    // Server rejections and missing data both come back as the result message
                    // text.
                    callback.onFailure(getResultMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport errors also end in onFailure with the message text, so callers cannot
                // tell them apart from server rejections.
                callback.onFailure(getResultMessage());
            }
        };
        // Sent with the application context rather than an activity, so the request does not hold
        // a page.
        NSHttpHandler.getInstance().sendMessage(new NSCollectionListReq(keyword, timestamp), rsp, null, NSSDKApplication.getApplicationContext());
    }
}
