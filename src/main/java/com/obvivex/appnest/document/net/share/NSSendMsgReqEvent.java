/*
 * Builds the POST to the message service's sendevent method. The constructor fixes the endpoint
 * and the method name, and getRequest sends the request info serialized to JSON without caching.
 * toString shows the URL, the method and the body.
 */
package com.obvivex.appnest.document.net.share;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 向被共享人推送待办消息
 */
public class NSSendMsgReqEvent extends NSBaseRequest {

    private final NSSendMsgReqInfo mReqInfo;

    public NSSendMsgReqEvent(NSSendMsgReqInfo reqInfo) {
        super(0);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.message.sendevent";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mReqInfo = reqInfo;
    }

    @Override
    public Request getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }

    @Override
    public String toString() {
        // The body part comes from NSSendMsgReqInfo.toString, which writes out the arrays element
        // by element.
        return "NSSendMsgReqEvent{url=" + mUrl + ", method=" + mMethod + ", body=" + mReqInfo + "}";
    }
}
