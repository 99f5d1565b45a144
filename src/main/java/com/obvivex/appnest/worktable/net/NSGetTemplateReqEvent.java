/*
 * Builds the request for the workbench template. The constructor sets the endpoint, a method name
 * under "basic" rather than "app", and POST, and getRequest posts "{}" with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取工作台模板 getWorkbenchTemplate Request: the sections of the workbench page, no parameters.
 */
public class NSGetTemplateReqEvent extends NSBaseRequest {

    public NSGetTemplateReqEvent() {
        super(EVE_GET_WORKBENCH_TEMPLATE);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getworkbenchtemplate";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Keep the super call first, because mRequest is cast and used only after it.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
