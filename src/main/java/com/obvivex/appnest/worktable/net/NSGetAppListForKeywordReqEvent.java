/*
 * Builds the request for a keyword search of the app store. The keyword given to the constructor
 * becomes the only key of the JSON object posted, and getRequest rebuilds that object on each
 * call, with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 根据关键字获取应用列表 getAppListForKeyword Request, body {keyword}; answered like getAppList
 * (NSGetApplistRsp, msg 1306).
 */
public class NSGetAppListForKeywordReqEvent extends NSBaseRequest {

    private final String mKeyword;

    public NSGetAppListForKeywordReqEvent(String keyword) {
        super(EVE_GETAPPLISTFORKEYWORD);
        this.mKeyword = keyword;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getapplistforkeyword";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        // The keyword goes as given, with no trimming: "" posts {"keyword":""}. A null keyword is
        // dropped by fastjson's default output, so "{}" is posted.
        JSONObject body = new JSONObject();
        body.put("keyword", mKeyword);
        ((PostRequest) mRequest).upJson(body.toJSONString()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
