/*
 * Builds the POST that fetches the user's channel list: the constructor fixes event type, URL and
 * method name, and getRequest sends an empty JSON object as body with caching turned off.
 */
package com.obvivex.appnest.channel.net;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取已订阅频道 Request: the user's channels with their contents (answer: NSGetChannelListRsp)
 */
public class NSGetChannelListReq extends NSBaseRequest {

    public NSGetChannelListReq() {
        super(EVE_GETCHANNELLIST);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.channel.getchannellist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Base setup first, then the body "{}", since the call takes no parameters.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
