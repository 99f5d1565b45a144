/*
 * Builds the create-circle call. The constructor fixes its event code, URL, operation name and
 * POST. getRequest completes the request that the base class creates by adding the circle info as
 * a JSON body.
 */
package com.obvivex.appnest.moments.network.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.moments.network.bean.NSCircleCreateReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 创建圈子 Request
 */
public class NSCircleCreateReqEvent extends NSBaseRequest {
    private NSCircleCreateReqInfo mReqInfo;

    public NSCircleCreateReqEvent(NSCircleCreateReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_CIRCLE_CREATE);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // This name picks the create operation on the shared /cas/client endpoint.
        mMethod = "appnest.client.moments.circlecreate";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // It populates mRequest, which must exist before the cast below. When mReqInfo is null the
        // server receives "{}"; otherwise it receives the fastjson form of the bean, and caching
        // is off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
