/*
 * Builds the POST that asks the server to text an identify code to a phone: the constructor fixes
 * the event, the endpoint and the method name, and getRequest sends type, phone number and ecid as
 * JSON.
 */
package com.obvivex.appnest.base.net.getidentifycode.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取短信验证码 Request
 */
public class NSGetIdentifyCodeReq extends NSBaseRequest {

    private NSGetIdentifyCodeReqInfo mReqInfo;

    public NSGetIdentifyCodeReq(NSGetIdentifyCodeReqInfo reqInfo) {
        super(EVE_GET_IDENTIFY_CODE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getidentifycode";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Runs first to prepare mRequest for the cast; a null info sends {}, and caching is off so
        // each request reaches the server.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
