/*
 * Builds the request for the app store category list. The constructor sets the endpoint, the
 * method name and POST, and getRequest posts an empty JSON object with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 查看应用类型category列表 getAppCategoryList Request, no parameters.
 */
public class NSGetAppCategoryListReqEvent extends NSBaseRequest {

    public NSGetAppCategoryListReqEvent() {
        super(EVE_GETAPPCATEGORYLIST);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getappcategorylist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // mRequest is read only after super.getRequest() returns, so keep that call first. The
        // cast needs a POST request object, which matches the method set in the constructor.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
