/*
 * Builds the POST request that asks the server for an app's version information. The caller's JSON
 * body is sent as it is, with caching turned off, to the /cas/client path under the base URL, and
 * the call is named by mMethod.
 */
package com.obvivex.appnest.openplatform.mam;

import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

import org.json.JSONObject;

/**
 * 获取应用版本信息（检查应用更新）  Request
 */
public class NSCheckAppReq extends NSBaseRequest {

    private  JSONObject mBodyContent ;// 请求Body

    public  NSCheckAppReq(JSONObject bodyContent){
        super(17410);
        this.mBodyContent=bodyContent ;
        mUrl = getBaseUrl()+"/cas/client";
        mMethod = "appnest.client.app.checkappversion" ;
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // The base call comes first, and mRequest is used only after it; the cast to PostRequest
        // matches the POST method set in the constructor.
        super.getRequest();
        ((PostRequest)mRequest).upJson(mBodyContent).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
