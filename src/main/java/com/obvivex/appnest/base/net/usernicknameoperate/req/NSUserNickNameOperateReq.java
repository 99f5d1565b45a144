/*
 * Builds the POST request for the nickname query or change. The constructor fixes the endpoint,
 * the server method name and the HTTP verb. getRequest then lets the base class create the request
 * and attaches the JSON body to it.
 */
package com.obvivex.appnest.base.net.usernicknameoperate.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.usernicknameoperate.bean.NSUserNickNameOperateReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 匿名昵称查询/换一个 Request: {operatetype}
 */
public class NSUserNickNameOperateReq extends NSBaseRequest {

    private NSUserNickNameOperateReqInfo mReqInfo;

    public NSUserNickNameOperateReq(NSUserNickNameOperateReqInfo reqInfo) {
        super(EVE_USERNICKNAMEOPERATE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // mMethod names the server operation on the shared /cas/client endpoint, which
        // NSGetUserInfoReq also uses.
        mMethod = "appnest.client.basic.usernicknameoperate";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Called first so that mRequest is set up before it is cast and given its body. A null
        // info object sends "{}" instead of failing.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
