/*
 * Builds the POST for publishing a file. The constructor sets the event number, endpoint and
 * method name, and getRequest serializes the NSDocumentPublishReqInfo with fastjson as an uncached
 * JSON body.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 发布文件：把已上传文件的 fileid 放入文件夹
 */
public class NSDocumentPublishReqEvent extends NSBaseRequest {

    private final NSDocumentPublishReqInfo mReqInfo;

    public NSDocumentPublishReqEvent(NSDocumentPublishReqInfo reqInfo) {
        super(13576);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.publishdocument";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        // The base call creates mRequest first; the cast and body then apply to it, and the same
        // object is returned.
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
