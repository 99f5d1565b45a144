/*
 * Builds the request for the whole app store list. The constructor sets the endpoint and POST, and
 * getRequest posts the serialised body object with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取应用列表 getAppList Request: every application of the app store the user may install.
 */
public class NSGetAppListReqEvent extends NSBaseRequest {

    private final NSGetApplistReqInfo mReqInfo;

    public NSGetAppListReqEvent(NSGetApplistReqInfo reqInfo) {
        super(EVE_GETAPPLIST);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getapplist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // NSGetApplistReqInfo has no fields, so the body is "{}" whether or not an object was
        // passed.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
