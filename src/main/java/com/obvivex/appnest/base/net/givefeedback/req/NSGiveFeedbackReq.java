/*
 * Builds the POST call that submits user feedback. getRequest serializes the
 * NSGiveFeedbackReqInfo, holding the text and the uploaded file ids, into the JSON body with
 * caching off.
 */
package com.obvivex.appnest.base.net.givefeedback.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.givefeedback.bean.NSGiveFeedbackReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 意见反馈 Request: {content, fileids}
 */
public class NSGiveFeedbackReq extends NSBaseRequest {

    private NSGiveFeedbackReqInfo mReqInfo;

    public NSGiveFeedbackReq(NSGiveFeedbackReqInfo reqInfo) {
        super(EVE_GIVEFEEDBACK);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.givefeedback";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // A null info is sent as {}. Otherwise fastjson writes content and fileids, and by default
        // it leaves out a null field, so feedback without files has no fileids key.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
