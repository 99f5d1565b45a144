/*
 * Builds the reply-to-article call. The constructor records the event code, endpoint, operation
 * name and POST method. getRequest has the base create mRequest first, then attaches mReqInfo as
 * fastjson text.
 */
package com.obvivex.appnest.moments.network.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.moments.network.bean.NSArticleReplyReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 回复文章 Request
 */
public class NSArticleReplyReqEvent extends NSBaseRequest {

    private NSArticleReplyReqInfo mReqInfo;

    public NSArticleReplyReqEvent(NSArticleReplyReqInfo reqInfo) {
        super(NSBaseRequestConstant.EVE_ARTICLE_REPLY);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        // This is the server operation name; the URL is identical to the other moments calls.
        mMethod = "appnest.client.moments.articlereply";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call must come first because mRequest is created there and used on the next
        // line. A missing request info becomes the body "{}", and the response is never cached.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
