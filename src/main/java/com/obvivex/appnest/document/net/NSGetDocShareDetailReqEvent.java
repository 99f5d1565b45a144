/*
 * Builds the POST that fetches who a folder or document is shared with. The constructor sets the
 * event number, endpoint and method name, and getRequest sends the NSGetDocShareDetailReqInfo as
 * an uncached fastjson body.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取文件共享详情（共享的人员与部门）
 */
public class NSGetDocShareDetailReqEvent extends NSBaseRequest {

    private final NSGetDocShareDetailReqInfo mReqInfo;

    public NSGetDocShareDetailReqEvent(NSGetDocShareDetailReqInfo reqInfo) {
        super(13573);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.document.getsharedetail";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        // The base call creates mRequest, which is then cast to PostRequest and given its body, so
        // the order matters.
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
