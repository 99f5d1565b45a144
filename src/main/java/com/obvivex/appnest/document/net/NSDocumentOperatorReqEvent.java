/*
 * Sends one documentOperator call as a POST. The constructor sets the event number, endpoint and
 * method name, and getRequest serializes the NSDocumentOperatorReqInfo with fastjson into the body
 * and disables caching.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 文档操作 documentOperator：新建文件夹、重命名、删除、移动、复制、保存
 */
public class NSDocumentOperatorReqEvent extends NSBaseRequest {

    private final NSDocumentOperatorReqInfo mReqInfo;

    public NSDocumentOperatorReqEvent(NSDocumentOperatorReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_DOCUMENTOPERATOR);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.documentoperator";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        // Must run before the cast below, because mRequest is built by the base class; the JSON
        // body is added to that same object.
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
