/*
 * Builds the POST call for the session user's vCard. It carries no parameters, so the constructor
 * only fixes the event, URL and method name.
 */
package com.obvivex.appnest.base.net.getvcard.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取名片 Request, empty JSON body (the server answers for the session's user)
 */
public class NSGetVcardInfoReq extends NSBaseRequest {

    public NSGetVcardInfoReq() {
        super(EVE_GETVCARD);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getvcard";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // No bean is serialized; the fixed text {} goes straight into upJson, with caching off.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
