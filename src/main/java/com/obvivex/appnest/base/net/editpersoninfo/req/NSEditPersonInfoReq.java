/*
 * Builds the POST that changes profile fields of the user: the constructor sets the event, the
 * endpoint and the method name, and getRequest writes the list of key and value pairs as the JSON
 * body.
 */
package com.obvivex.appnest.base.net.editpersoninfo.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.editpersoninfo.bean.NSEditPersonReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 修改个人信息 Request: {userparams:[{paramkey, paramvalue}]}
 */
public class NSEditPersonInfoReq extends NSBaseRequest {

    private NSEditPersonReqInfo mReqInfo;

    public NSEditPersonInfoReq(NSEditPersonReqInfo reqInfo) {
        super(EVE_SETUSERSIGNATURE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.editpersoninfo";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Must run before the cast, since it prepares mRequest; a null info still sends the body
        // {}, and caching is off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
