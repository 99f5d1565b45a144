/*
 * Builds the documentSearch POST. The constructor sets the event number, endpoint and method name,
 * and getRequest sends the NSDocumentSearchReqInfo, serialized by fastjson, as an uncached JSON
 * body.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 文档查询 documentSearch
 */
public class NSDocumentSearchReqEvent extends NSBaseRequest {

    private final NSDocumentSearchReqInfo mReqInfo;

    public NSDocumentSearchReqEvent(NSDocumentSearchReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_DOCUMENTSEARCH);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.documentsearch";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        // The base call must run first so mRequest exists before the cast and body attach to it.
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
