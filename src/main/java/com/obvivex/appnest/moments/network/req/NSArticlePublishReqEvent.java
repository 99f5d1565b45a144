/*
 * Builds the publish-article call. The constructor sets the event code, the shared /cas/client
 * endpoint, the operation name and POST. getRequest lets the base create mRequest, then adds the
 * serialized request info as a JSON body with caching disabled.
 */
package com.obvivex.appnest.moments.network.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.moments.network.bean.NSArticlePublishReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 发布文章 Request
 */
public class NSArticlePublishReqEvent extends NSBaseRequest {

    private NSArticlePublishReqInfo mReqInfo;

    public NSArticlePublishReqEvent(NSArticlePublishReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_ARTICLE_PUBLISH);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // This operation name is the only thing that separates this call from the other moments
        // posts to the same URL.
        mMethod = "appnest.client.moments.articlepublish";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Creates mRequest before it is cast and given a body. With a null mReqInfo the body
        // becomes an empty JSON object rather than "null".
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
