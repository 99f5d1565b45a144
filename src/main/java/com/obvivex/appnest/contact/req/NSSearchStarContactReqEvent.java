/*
 * Asks for the user's starred contacts. The request carries no parameters, so getRequest always
 * posts the empty JSON object {} with caching off.
 */
package com.obvivex.appnest.contact.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取收藏联系人列表 Request (answer: NSSearchStarContactRsp, msg 1208)
 */
public class NSSearchStarContactReqEvent extends NSBaseRequest {

    public NSSearchStarContactReqEvent() {
        super(EVE_SEARCH_STAR_CONTACT);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.searchstarcontact";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Calling the base first is required because it creates mRequest, and the POST set in the
        // constructor is what the cast depends on.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
