/*
 * Builds a POST request that confirms a scanned QR code by sending its parameter to the
 * "/cas/client" endpoint under the qrcodeconfirm method name, in a JSON body with a single "param"
 * field.
 */
package com.obvivex.appnest.scan.net;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class NSQRCodeConfirmReqEvent extends NSBaseRequest {

    private JSONObject mBodyContent;

    public NSQRCodeConfirmReqEvent(String param) {
        super(0);
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.qrcodeconfirm";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
        mBodyContent = new JSONObject();
        try {
            // A null param adds no entry, because JSONObject.put with a null value removes the
            // key.
            mBodyContent.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request getRequest() {
        // The parent call builds mRequest from the fields set in the constructor, and the cast to
        // PostRequest depends on httpMethod being POST; the body is sent as JSON with no caching
        // and no progress shown.
        super.getRequest();
        ((PostRequest)mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE).setShowProgress(false);
        return mRequest;
    }
}
