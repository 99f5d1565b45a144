/*
 * Builds the POST for the dynamic policies, whose JSON body holds only the screen resolution. The
 * body object is made once in the constructor and attached each time getRequest runs.
 */
package com.obvivex.appnest.base.net.login.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取动态策略 Request; body {"resolution": screen resolution}.
 */
public class NSGetPoliciesReqEvent extends NSBaseRequest {

    private JSONObject mBodyContent;

    public NSGetPoliciesReqEvent(String resolution) {
        super(EVE_GETPOLICES);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getpolicies";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mBodyContent = new JSONObject();
        try {
            // With org.json a null resolution is not stored, so the body is then just {}.
            mBodyContent.put("resolution", resolution);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Runs first because the next line casts mRequest to PostRequest and adds the body to it.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
