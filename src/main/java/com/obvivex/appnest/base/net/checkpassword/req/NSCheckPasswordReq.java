/*
 * Builds the POST request that checks the user's password with the client endpoint, sending the
 * NSCheckPasswordReqInfo as JSON.
 */
package com.obvivex.appnest.base.net.checkpassword.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.checkpassword.bean.NSCheckPasswordReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 校验密码 Request: {password}
 */
public class NSCheckPasswordReq extends NSBaseRequest {

    private NSCheckPasswordReqInfo mReqInfo;

    public NSCheckPasswordReq(NSCheckPasswordReqInfo reqInfo) {
        super(EVE_CHECKPASSWORD);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.checkpassword";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The bean's password goes into the body exactly as it was set, e.g. {"password":"..."}. A
        // null mReqInfo, or a null password that fastjson omits, yields {}.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
