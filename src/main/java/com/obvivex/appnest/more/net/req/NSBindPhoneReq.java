/*
 * Builds the POST that binds a phone number. The number, request id and encrypted code are put
 * into a JSON body in the constructor. getRequest lets the base class build the request and then
 * attaches that body without caching.
 */
package com.obvivex.appnest.more.net.req;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号 Request: {phonenumber, requestid, code (AES)} - the SMS code sent to the new number.
 */
public class NSBindPhoneReq extends NSBaseRequest {

    private JSONObject mBodyContent = new JSONObject();

    public NSBindPhoneReq(String phone, String requestId, String encryptedCode) {
        // The base class receives the identify-code event constant.
        super(EVE_CHECK_IDENTIFY_CODE);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.bindphone";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        // If a put fails, the error is printed and the body is sent without the remaining fields.
        try {
            mBodyContent.put("phonenumber", phone);
            mBodyContent.put("requestid", requestId);
            mBodyContent.put("code", encryptedCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call creates mRequest; the cast to PostRequest works because httpMethod is set
        // to POST in the constructor.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
