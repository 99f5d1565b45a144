/*
 * Builds the POST request that reports read notices to the client endpoint. Its answer carries
 * only the result code.
 */
package com.obvivex.appnest.base.net.checknotice.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.checknotice.bean.NSCheckNoticeReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 公告已读 Request (answer: NSCheckNoticeRsp, msg 1602)
 */
public class NSCheckNoticeReq extends NSBaseRequest {

    private NSCheckNoticeReqInfo mReqInfo;

    public NSCheckNoticeReq(NSCheckNoticeReqInfo reqInfo) {
        super(EVE_CHECKNOTICE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.notice.checknotice";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // mReqInfo is serialized when the request is built, so the noticeids set before sending
        // are the ones reported. A null mReqInfo sends {}.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
