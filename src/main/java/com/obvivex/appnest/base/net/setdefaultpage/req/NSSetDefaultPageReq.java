/*
 * Builds the POST that sets the user's start tab, sending the NSSetDefaultPageReqInfo as JSON,
 * e.g. {"defaultpage":"home"}. An info whose defaultpage is null serializes as {}, since fastjson
 * leaves null fields out by default.
 */
package com.obvivex.appnest.base.net.setdefaultpage.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.setdefaultpage.bean.NSSetDefaultPageReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 设置默认首页 Request: {defaultpage}
 */
public class NSSetDefaultPageReq extends NSBaseRequest {

    /**
     * May be null; getRequest then sends {} as the body.
     */
    private NSSetDefaultPageReqInfo mReqInfo;

    public NSSetDefaultPageReq(NSSetDefaultPageReqInfo reqInfo) {
        super(EVE_SETDEFAULTPAGE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.setdefaultpage";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
