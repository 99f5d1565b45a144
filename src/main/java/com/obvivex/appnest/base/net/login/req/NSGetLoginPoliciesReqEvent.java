/*
 * Builds the POST that asks the server for the login policies, sending the request info as its
 * JSON body. The constructor fixes the event id, endpoint and method name; getRequest then
 * attaches the body, so it is meant to be called after construction.
 */
package com.obvivex.appnest.base.net.login.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.login.bean.NSGetLoginPoliciesReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取登录策略 Request (auto-login at start with the stored session)
 */
public class NSGetLoginPoliciesReqEvent extends NSBaseRequest {

    /**
     * Serialized by fastjson in getRequest; it may be null, and then the body is an empty object.
     */
    private NSGetLoginPoliciesReqInfo mReqInfo;

    public NSGetLoginPoliciesReqEvent(NSGetLoginPoliciesReqInfo reqInfo) {
        super(EVE_GETUSERPOLICES);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getloginpolicies";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
