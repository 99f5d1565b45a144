/*
 * Posts a department keyword search. The constructor picks the /cas/client endpoint under the base
 * URL, the method name and POST, and getRequest sends the NSSearchDepartmentReqInfo as the JSON
 * body.
 */
package com.obvivex.appnest.contact.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.contact.model.NSSearchDepartmentReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 按关键字搜索部门 Request (answer: a departments list, read with NSGetDepartmentsRsp)
 */
public class NSSearchDepartmentReqEvent extends NSBaseRequest {

    private NSSearchDepartmentReqInfo mReqInfo;

    public NSSearchDepartmentReqEvent(NSSearchDepartmentReqInfo reqInfo) {
        super(EVE_SEARCH_DEPARTMENT);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.contact.searchdepartment";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // super.getRequest() has to come before the cast because mRequest is what it sets up. With
        // no reqInfo the body is {}, and answers are never taken from a cache.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
