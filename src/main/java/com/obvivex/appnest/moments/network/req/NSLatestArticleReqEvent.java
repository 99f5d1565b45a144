/*
 * Builds the latest-article check. It takes no input, so the constructor sets only the event code,
 * endpoint, operation name and POST. getRequest always posts an empty JSON object, and
 * NSLatestArticleRsp reads the answer.
 */
package com.obvivex.appnest.moments.network.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 最新文章 Request: whether the circles the user follows have articles the user has not seen
 */
public class NSLatestArticleReqEvent extends NSBaseRequest {

    public NSLatestArticleReqEvent() {
        super(NSBaseRequestConstant.EVE_LATEST_ARTICLE);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.moments.latestarticle";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Creates mRequest. The body is fixed at "{}" because the server identifies the user on
        // its own side, not from the body.
        super.getRequest();
        ((PostRequest) mRequest).upJson("{}").cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
