/*
 * Builds the POST that lists one document folder. The constructor fixes the client endpoint and
 * the method name. getRequest then sends the request info, serialized to JSON, as the body with
 * caching turned off.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取文档目录列表 getdocuments
 */
public class NSGetDocumentListReqEvent extends NSBaseRequest {

    private final NSGetDocumentListReqInfo mReqInfo;

    public NSGetDocumentListReqEvent(NSGetDocumentListReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_GETDOCUMENTLIST);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.getdocuments";
        // getRequest casts mRequest to PostRequest, so this POST setting and that cast have to
        // change together.
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
