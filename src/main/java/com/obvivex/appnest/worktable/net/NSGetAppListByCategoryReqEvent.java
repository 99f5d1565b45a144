/*
 * Builds the request for the applications of one category. The id given to the constructor becomes
 * the only key of the JSON object posted, and getRequest builds that object anew each time it
 * runs, with caching off.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 获取某个分类下的应用列表 getAppListByCategory Request, body {appcategoryid}; answered like
 * getAppList (NSGetApplistRsp, msg 1305).
 */
public class NSGetAppListByCategoryReqEvent extends NSBaseRequest {

    private final String mCategoryId;

    public NSGetAppListByCategoryReqEvent(String categoryId) {
        super(EVE_GETAPPLISTBYCATEGORY);
        this.mCategoryId = categoryId;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.getapplistbycategory";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        // For example, id "c1" gives {"appcategoryid":"c1"}. A null id is dropped by fastjson's
        // default output, so "{}" is posted and the server gets no category at all.
        JSONObject body = new JSONObject();
        body.put("appcategoryid", mCategoryId);
        ((PostRequest) mRequest).upJson(body.toJSONString()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
