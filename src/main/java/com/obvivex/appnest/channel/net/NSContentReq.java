/*
 * Builds the POST requests for one content item's status, like and comment calls. Each static
 * factory passes its event type and method name to the shared constructor. The constructor targets
 * the client endpoint and seeds the JSON body with the content id, and the factory then adds its
 * own keys. getRequest writes that body into the POST after the base request is set up.
 */
package com.obvivex.appnest.channel.net;

import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * Requests of the content page, answered with NSContentStatusRsp:
 * getcontentstatus {contentid}, likecontent {contentid, type 1 like / 0 unlike},
 * commentcontent {contentid, comment}.
 */
public class NSContentReq extends NSBaseRequest {

    /**
     * One JSON body per request; for example like("42", false) leaves {"contentid":"42","type":0}
     * here.
     */
    private final JSONObject mBody = new JSONObject();

    private NSContentReq(int eventType, String method, String contentId) {
        super(eventType);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = method;
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mBody.put("contentid", contentId);
    }

    public static NSContentReq status(String contentId) {
        return new NSContentReq(EVE_GETCONTENTSTATUS, "appnest.client.channel.getcontentstatus", contentId);
    }

    public static NSContentReq like(String contentId, boolean like) {
        NSContentReq req = new NSContentReq(EVE_LIKECONTENT, "appnest.client.channel.likecontent", contentId);
        req.mBody.put("type", like ? 1 : 0);
        return req;
    }

    public static NSContentReq comment(String contentId, String comment) {
        NSContentReq req = new NSContentReq(EVE_COMMENTCONTENT, "appnest.client.channel.commentcontent", contentId);
        req.mBody.put("comment", comment);
        return req;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Base setup comes first; mRequest is only cast and given the body and the no-cache mode
        // after it.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBody.toJSONString()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
