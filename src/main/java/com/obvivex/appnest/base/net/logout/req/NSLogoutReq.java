/*
 * Builds the logout POST aimed at a caller-given server address instead of getBaseUrl, with an
 * empty JSON object as its body.
 */
package com.obvivex.appnest.base.net.logout.req;

import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 注销 Request, sent to the given server address with an empty JSON body.
 */
public class NSLogoutReq extends NSBaseRequest {

    public NSLogoutReq(String ip, int port) {
        super(EVE_LOGOUT);
        // The address comes from ip and port, so this request does not depend on the base url that
        // the other requests use.
        mUrl = NSConstants.getCustomBaseUrl(ip, port) + "/cas/client";
        mMethod = "appnest.client.basic.logout";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
