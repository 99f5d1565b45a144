/*
 * Builds the POST that pages through a channel's older contents: the constructor fixes the event,
 * the endpoint and the method name, and getRequest sends the channel, timestamp and size as the
 * JSON body.
 */
package com.obvivex.appnest.base.net.gethistorycontents.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.gethistorycontents.bean.NSGetHistoryContentsReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取频道历史内容 Request (answer: NSGetHistoryContentsRsp, msg 1705)
 */
public class NSGetHistoryContentsReq extends NSBaseRequest {

    private NSGetHistoryContentsReqInfo mReqInfo;

    public NSGetHistoryContentsReq(NSGetHistoryContentsReqInfo reqInfo) {
        super(EVE_GETHISTORYCONTENTS);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.channel.gethistorycontents";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Runs first so mRequest is ready for the cast; a null info sends {}, and caching is off
        // so every page comes from the server.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
