/*
 * Builds the POST call for one batch member lookup. It has the same shape as the single lookup and
 * differs only in its event code, method name and body bean. getRequest serializes the
 * NSGetMembersReqInfo into the JSON body with caching off.
 */
package com.obvivex.appnest.base.net.getmembers.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取多个成员信息 Request (one batch of at most 100 login ids / IM accounts)
 */
public class NSGetMembersReq extends NSBaseRequest {

    private NSGetMembersReqInfo mReqInfo;

    public NSGetMembersReq(NSGetMembersReqInfo reqInfo) {
        super(EVE_GETMEMBERINFOS);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.getmemberinfos";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // A null info becomes {}. Otherwise fastjson writes loginids and imaccounts, and by
        // fastjson's default a list left null is not written at all.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
