/*
 * Builds the login POST, whose body is the login info turned into JSON through fastjson's getters.
 * A null info still yields a valid request with body {}, so the object can be created only to read
 * the base url.
 */
package com.obvivex.appnest.base.net.login.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.login.bean.NSLoginReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 登录 Request. A null info is allowed (the object is then only used for getBaseUrl).
 */
public class NSLoginReqEvent extends NSBaseRequest {

    private NSLoginReqInfo mReqInfo;

    public NSLoginReqEvent(NSLoginReqInfo reqInfo) {
        super(EVE_LOGIN);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.login";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Must come before the cast below, which treats mRequest as a PostRequest.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
