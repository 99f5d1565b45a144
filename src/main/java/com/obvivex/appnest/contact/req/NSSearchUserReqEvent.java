/*
 * Posts a searchUser call. The constructor sets the /cas/client endpoint under the base URL, the
 * method name and POST, and getRequest sends the NSSearchUserReqInfo, with its department and
 * member lists, as a fastjson body.
 */
package com.obvivex.appnest.contact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.contact.model.NSSearchUserReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 搜索部门及人员下的全部成员 Request (answer: NSSearchUserRsp, msg 1207)
 */
public class NSSearchUserReqEvent extends NSBaseRequest {

    private NSSearchUserReqInfo mReqInfo;

    public NSSearchUserReqEvent(NSSearchUserReqInfo reqInfo) {
        super(EVE_SEARCHUSER);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.searchuser";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // mRequest exists only after the base call, so this line must stay first. The cast expects
        // the POST chosen above, a null reqInfo becomes {}, and caching is disabled.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
