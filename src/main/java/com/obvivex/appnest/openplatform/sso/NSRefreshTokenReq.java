/*
 * Builds the POST request that refreshes the session token. The caller's JSON body goes to the
 * same /cas/client path as the version check, and the two calls are told apart by mMethod. Caching
 * is off and no progress indicator is shown.
 */
package com.obvivex.appnest.openplatform.sso;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONObject;

/**
 * 刷新Token Request
 */

public class NSRefreshTokenReq extends NSBaseRequest {
    private JSONObject bodyContent;

    public NSRefreshTokenReq(JSONObject bodyContent) {
        super(17409);
        this.bodyContent = bodyContent;
        mUrl = getBaseUrl()+"/cas/client";
        mMethod = "appnest.client.basic.refreshtoken";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // mRequest is used only after the base call, then cast to PostRequest to match the POST
        // method set in the constructor.
        super.getRequest();
        ((PostRequest)mRequest).upJson(bodyContent).cacheMode(CacheMode.NO_CACHE).setShowProgress(false);
        return mRequest;
    }
}
