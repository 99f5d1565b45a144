/*
 * Builds the POST request for one article's details from an NSArticleDetailReqInfo.
 * NSArticleDetailRsp parses the answer.
 */
package com.obvivex.appnest.base.net.articledetail.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.articledetail.bean.NSArticleDetailReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 动态详情 Request: {articleid}
 */
public class NSArticleDetailReqEvent extends NSBaseRequest {

    private NSArticleDetailReqInfo mReqInfo;

    public NSArticleDetailReqEvent(NSArticleDetailReqInfo reqInfo) {
        super(EVE_ARTICLE_DETAIL);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.moments.articledetail";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The body is serialized when the request is built, not in the constructor, so changes
        // made to mReqInfo before sending are included. A null mReqInfo sends {}.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
