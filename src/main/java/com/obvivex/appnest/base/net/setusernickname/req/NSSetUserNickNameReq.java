/*
 * Builds the POST that sets the user's nickname, sending the NSSetUserNickNameReqInfo as JSON,
 * e.g. {"nickname":"abc"}. The constructor fixes endpoint and method name; getRequest attaches the
 * body each time it is called.
 */
package com.obvivex.appnest.base.net.setusernickname.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.setusernickname.bean.NSSetUserNickNameReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 设置匿名昵称 Request: {nickname}
 */
public class NSSetUserNickNameReq extends NSBaseRequest {

    /**
     * Null is allowed and sends {}; a null nickname is likewise left out of the JSON by fastjson.
     */
    private NSSetUserNickNameReqInfo mReqInfo;

    public NSSetUserNickNameReq(NSSetUserNickNameReqInfo reqInfo) {
        super(EVE_SETUSERNICKNAME);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.setusernickname";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
