/*
 * Builds the moments user-info POST that asks for the counts of articles, circles and favourites.
 * NSUserInfoReqInfo has no fields, so fastjson turns it into {} and the body equals the one sent
 * for a null info.
 */
package com.obvivex.appnest.base.net.userinfo.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.userinfo.bean.NSUserInfoReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 圈子用户信息 Request (counts of articles, circles, favourites)
 */
public class NSUserInfoReqEvent extends NSBaseRequest {

    private NSUserInfoReqInfo mReqInfo;

    public NSUserInfoReqEvent(NSUserInfoReqInfo reqInfo) {
        super(EVE_USER_INFO);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // Uses the moments method family on the same /cas/client endpoint as the basic methods.
        mMethod = "appnest.client.moments.userinfo";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
