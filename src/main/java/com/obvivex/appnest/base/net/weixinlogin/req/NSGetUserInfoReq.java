/*
 * Builds a POST to the shared client endpoint that carries an access token and a token. The JSON
 * body is built once in the constructor and attached each time getRequest is called.
 */
package com.obvivex.appnest.base.net.weixinlogin.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取第三方用户信息 Request (start from an H5 link or a third-party page), body
 * {"access_token": ..., "token": ...}; the reply names the user to log in.
 */
public class NSGetUserInfoReq extends NSBaseRequest {

    private JSONObject mBodyContent;

    public NSGetUserInfoReq(String accessToken, String token) {
        super(0);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getuserinfo";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mBodyContent = new JSONObject();
        // With org.json, a null value removes the key instead of storing null, so a null token
        // leaves its key out of the body. A JSONException here is only printed, and the body keeps
        // whatever was added before it.
        try {
            mBodyContent.put("access_token", accessToken);
            mBodyContent.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Sets up mRequest, which is then cast to PostRequest and given the body with caching
        // turned off.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
