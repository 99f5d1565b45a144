/*
 * Builds the request for the details of one application. The constructor keeps the body object and
 * sets the endpoint and POST, and getRequest serialises that object into the posted JSON with
 * caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 查看应用简介 getAppDetail Request, body {appid, appversion, apptype}.
 */
public class NSGetAppDetailReqEvent extends NSBaseRequest {

    private final NSGetAppDetailReqInfo mReqInfo;

    public NSGetAppDetailReqEvent(NSGetAppDetailReqInfo reqInfo) {
        super(EVE_GETAPPDETAIL);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getappdetail";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // A null body object posts "{}". Otherwise fastjson writes the fields and leaves null
        // strings out, while apptype, an int, is always sent: appid "x" with no version gives
        // {"appid":"x","apptype":0}.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
