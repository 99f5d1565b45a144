/*
 * Posts a member keyword search. The constructor sets the /cas/client endpoint under the base URL,
 * the method name and POST, and getRequest serializes the NSSearchMemberReqInfo with fastjson as
 * the body.
 */
package com.obvivex.appnest.contact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.contact.model.NSSearchMemberReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 按关键字搜索成员 Request (answer: NSSearchMemberRsp, msg 1205)
 */
public class NSSearchMemberReqEvent extends NSBaseRequest {

    private NSSearchMemberReqInfo mReqInfo;

    public NSSearchMemberReqEvent(NSSearchMemberReqInfo reqInfo) {
        super(EVE_SEARCHMEMBER);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.searchmember";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call must come first to create mRequest before the PostRequest cast. A missing
        // reqInfo falls back to {}, and NO_CACHE keeps each search going to the server.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
