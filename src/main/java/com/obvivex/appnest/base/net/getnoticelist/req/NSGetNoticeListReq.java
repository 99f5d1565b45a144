/*
 * Builds the POST call that lists notices published after a given time. The constructor keeps the
 * timestamp and fixes the event, URL and method name. getRequest wraps the timestamp alone in a
 * JSON body with caching off.
 */
package com.obvivex.appnest.base.net.getnoticelist.req;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取公告列表 Request: the notices published after timestamp (answer: NSGetNoticeListRsp, msg 1601)
 */
public class NSGetNoticeListReq extends NSBaseRequest {

    private long mTimestamp;

    public NSGetNoticeListReq(long timestamp) {
        super(EVE_GETNOTICELIST);
        this.mTimestamp = timestamp;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.notice.getnoticelist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        JSONObject body = new JSONObject();
        // fastjson writes the long as a number, so a timestamp of 1000 yields the body
        // {"timestamp":1000}.
        body.put("timestamp", mTimestamp);
        ((PostRequest) mRequest).upJson(body.toJSONString()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
