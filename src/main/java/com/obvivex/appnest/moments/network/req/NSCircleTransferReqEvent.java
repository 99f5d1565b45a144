/*
 * Builds the circle owner transfer call. The constructor sets the event code, endpoint, operation
 * name and POST. getRequest gives the request created by the base class a JSON body built from the
 * transfer info (circle id and user id).
 */
package com.obvivex.appnest.moments.network.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.moments.network.bean.NSCircleTransferReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 移交圈子 Request
 */
public class NSCircleTransferReqEvent extends NSBaseRequest {

    private NSCircleTransferReqInfo mReqInfo;

    public NSCircleTransferReqEvent(NSCircleTransferReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_CIRCLE_TRANSFER);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // This name chooses the transfer operation on the shared endpoint.
        mMethod = "appnest.client.moments.circletransfer";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Must come first so that mRequest exists. A null transfer info is posted as "{}", and
        // NO_CACHE applies as on the other moments calls.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
