/*
 * Sends a star or unstar change for one member. The constructor sets the /cas/client endpoint
 * under the base URL, the method name and POST, and getRequest posts the
 * NSOperateStarContactReqInfo as JSON.
 */
package com.obvivex.appnest.contact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.contact.model.NSOperateStarContactReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 收藏/取消收藏联系人 Request (answer: NSOperateStarContactRsp, msg 1209)
 */
public class NSOperateStarContactReqEvent extends NSBaseRequest {

    private NSOperateStarContactReqInfo mReqInfo;

    public NSOperateStarContactReqEvent(NSOperateStarContactReqInfo reqInfo) {
        super(EVE_OPERATE_STAR_CONTACT);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.operatestarcontact";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call prepares mRequest, which this method then casts to PostRequest. A null
        // reqInfo is posted as {}, and no cache is used, so a repeated change is always sent
        // again.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
