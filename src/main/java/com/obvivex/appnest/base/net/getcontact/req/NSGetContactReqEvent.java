/*
 * Builds the POST that fetches one department's contact list: the constructor fixes the event, the
 * endpoint and the method name, and getRequest attaches the department id as the body.
 */
package com.obvivex.appnest.base.net.getcontact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.getcontact.bean.NSGetContactReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取部门通讯录 Request (sub-departments and members of one department)
 */
public class NSGetContactReqEvent extends NSBaseRequest {

    private NSGetContactReqInfo mReqInfo;

    public NSGetContactReqEvent(NSGetContactReqInfo reqInfo) {
        super(EVE_GETCONTACT);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.getcontact";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Runs first to prepare mRequest, which is then cast to PostRequest; a null info sends {},
        // and caching is turned off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
