/*
 * Builds the follow or unfollow circle call. The constructor supplies the event code, the shared
 * endpoint, the operation name and POST. getRequest turns the request info into the JSON body of
 * the request that the base class creates.
 */
package com.obvivex.appnest.moments.network.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.moments.network.bean.NSCircleFollowReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 关注/取消关注圈子 Request
 */
public class NSCircleFollowReqEvent extends NSBaseRequest {
    private NSCircleFollowReqInfo mReqInfo;

    public NSCircleFollowReqEvent(NSCircleFollowReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_CIRCLE_FOLLOW);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // One operation name covers both following and unfollowing; what the server does depends
        // on the body it receives.
        mMethod = "appnest.client.moments.circlefollow";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Creates mRequest ahead of the cast. A null info sends an empty object, and NO_CACHE
        // keeps the reply from being cached.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
