/*
 * Builds the POST that asks the server for the user's followed and recommended circles: the
 * constructor fixes the event id, the endpoint and the method name, and getRequest attaches the
 * JSON body.
 */
package com.obvivex.appnest.base.net.concernlist.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 圈子列表 Request (followed and recommended circles)
 */
public class NSConcernListReqEvent extends NSBaseRequest {

    private NSConcernListReqInfo mReqInfo;

    public NSConcernListReqEvent(NSConcernListReqInfo reqInfo) {
        super(EVE_CONCERN_LIST);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.moments.concernlist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Runs first so that mRequest exists before the cast; a null body info is sent as an empty
        // JSON object, and caching is turned off so each call reaches the server.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
