package com.obvivex.appnest.base.net.scan;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码请求 Request: sends the scanned text as {"param": text}. The reply is either a login to
 * confirm (NSQRCodeRequestRsp, then NSQRCodeConfirmReqEvent) or an app to open
 * (NSQRCodeRequestOpenAppRsp).
 */
public class NSQRCodeRequestReqEvent extends NSBaseRequest {

    private JSONObject mBodyContent;

    public NSQRCodeRequestReqEvent(String param) {
        // The event id is 0, not one of the EVE_ constants used by the other requests in this
        // package.
        super(0);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.qrcoderequest";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mBodyContent = new JSONObject();
        // With a fixed key and a String value, put does not throw in practice. A null param
        // removes the key and sends {}.
        try {
            mBodyContent.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // super.getRequest() must run first because it creates mRequest. The scanned text goes out
        // as the JSON body, uncached.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
