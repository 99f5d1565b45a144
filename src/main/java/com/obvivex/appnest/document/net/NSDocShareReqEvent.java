/*
 * Builds the POST that shares or unshares folders and documents. The constructor fixes the event
 * number, endpoint and method name, and getRequest attaches the whole NSDocShareReqInfo as a JSON
 * body with caching turned off.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 共享/取消共享文件（人员与部门都为空即取消共享）
 */
public class NSDocShareReqEvent extends NSBaseRequest {

    private final NSDocShareReqInfo mReqInfo;

    public NSDocShareReqEvent(NSDocShareReqInfo reqInfo) {
        super(13574);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.sharedocument";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        // The base call builds mRequest, which the next line casts to PostRequest to add the body,
        // so it must come first; the object returned is that same mRequest.
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
