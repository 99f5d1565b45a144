/*
 * Builds the request for the workbench desk. The constructor keeps the body object listing the
 * installed apps, and getRequest serialises it into the posted JSON with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 查看已收藏应用列表 getDeskApp Request: the workbench desk (categories and their applications),
 * sent with the applications installed here.
 */
public class NSGetDeskAppReqEvent extends NSBaseRequest {

    private final NSGetDeskAppReqInfo mReqInfo;

    public NSGetDeskAppReqEvent(NSGetDeskAppReqInfo reqInfo) {
        super(EVE_GETDESKAPP);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getdeskapp";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The body is {"localapps":[...]}, with one {appid, appversion, apptype} entry per
        // installed app. An empty list still sends "localapps":[], while a null body object sends
        // "{}", so the server gets no installed apps at all.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
