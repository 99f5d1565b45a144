/*
 * Builds the POST call for the user's to-dos changed after a given time. The constructor keeps the
 * timestamp and fixes the event, URL and method name. getRequest sends {"timestamp": value} with
 * caching off.
 */
package com.obvivex.appnest.base.net.gettodolist.req;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取待办列表 Request: the user's to-dos changed after timestamp (answer: NSGetToDoListRsp)
 */
public class NSGetToDoListReq extends NSBaseRequest {

    private long mTimestamp;

    public NSGetToDoListReq(long timestamp) {
        super(EVE_GETTODOLIST);
        this.mTimestamp = timestamp;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.todo.gettodolist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        JSONObject body = new JSONObject();
        // The only body key; a timestamp of 2000 gives {"timestamp":2000}, written as a number by
        // fastjson.
        body.put("timestamp", mTimestamp);
        ((PostRequest) mRequest).upJson(body.toJSONString()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
