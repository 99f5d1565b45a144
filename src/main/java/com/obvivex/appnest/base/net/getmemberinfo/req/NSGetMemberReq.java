/*
 * Builds the POST call that fetches one member's detail from the client gateway. The constructor
 * fixes the event code, the URL and the method name. getRequest then attaches the
 * NSGetMemberReqInfo as the JSON body.
 */
package com.obvivex.appnest.base.net.getmemberinfo.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取个人信息 Request (member detail by login id or IM account)
 */
public class NSGetMemberReq extends NSBaseRequest {

    private NSGetMemberReqInfo mReqInfo;

    public NSGetMemberReq(NSGetMemberReqInfo reqInfo) {
        super(EVE_GETMEMBERINFO);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.getmemberinfo";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base request is prepared first and its return value is ignored; mRequest is then
        // cast to PostRequest, which matches the POST method set in the constructor. A null info
        // is sent as the empty object {}, and caching is off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
