/*
 * Describes one getDepartments call. The constructor fixes the endpoint at the base URL plus
 * /cas/client, sets the method name and chooses POST, and getRequest turns the stored
 * NSGetDepartmentsReqInfo into the JSON body.
 */
package com.obvivex.appnest.contact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.contact.model.NSGetDepartmentsReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 按 id 获取部门 Request (answer: NSGetDepartmentsRsp, msg 1211)
 */
public class NSGetDepartmentsReqEvent extends NSBaseRequest {

    private NSGetDepartmentsReqInfo mReqInfo;

    public NSGetDepartmentsReqEvent(NSGetDepartmentsReqInfo reqInfo) {
        super(EVE_GET_DEPARTMENTS);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.getdepartments";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // super.getRequest() must run first because it prepares mRequest. The cast to PostRequest
        // relies on the POST chosen in the constructor. A null reqInfo sends {}, and caching is
        // off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
