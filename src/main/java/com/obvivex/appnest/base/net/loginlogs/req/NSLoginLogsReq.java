/*
 * Builds the POST asking for the user's recent login records, with the wanted count as the only
 * body field. The body object is created with the field, filled in the constructor, then attached
 * in getRequest.
 */
package com.obvivex.appnest.base.net.loginlogs.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录记录 Request: the user's last count logins, {count}
 */
public class NSLoginLogsReq extends NSBaseRequest {

    private JSONObject mBodyContent = new JSONObject();

    public NSLoginLogsReq(int count) {
        super(EVE_GET_LOGIN_LOGS);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.getloginlogs";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        try {
            // Stored as given, so 5 yields {"count":5}; zero or negative values are sent
            // unchanged.
            mBodyContent.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
