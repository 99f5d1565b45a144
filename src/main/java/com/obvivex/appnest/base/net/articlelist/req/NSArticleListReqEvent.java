/*
 * Builds the POST request for one page of articles, described by NSArticleListReqInfo.
 * NSArticleListRsp parses the answer.
 */
package com.obvivex.appnest.base.net.articlelist.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.articlelist.bean.NSArticleListReqInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 动态列表 Request (articles of a circle or a member)
 */
public class NSArticleListReqEvent extends NSBaseRequest {

    private NSArticleListReqInfo mReqInfo;

    public NSArticleListReqEvent(NSArticleListReqInfo reqInfo) {
        super(EVE_ARTICLE_LIST);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.moments.articlelist";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // mReqInfo is serialized when the request is built. For example, circleId "c1" and
        // timestamp 0 give {"circleid":"c1","timestamp":0,"type":0}, with the null userid left
        // out. A null mReqInfo sends {}.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
