package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 刷新应用状态 checkApp Request: asks the server for the latest version, launch data and
 * permission of an application before it is opened. Opened from a to-do item (isCheckTodo) the
 * body carries the to-do id, otherwise the scheme.
 */
public class NSCheckAppReqEvent extends NSBaseRequest {

    private final NSCheckApplReqInfo mReqInfo;
    private final boolean mCheckTodo;

    public NSCheckAppReqEvent(NSCheckApplReqInfo reqInfo, boolean isCheckTodo) {
        super(EVE_CHECKAPP);
        this.mReqInfo = reqInfo;
        this.mCheckTodo = isCheckTodo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.app.checkapp";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    public boolean isCheckTodo() {
        return mCheckTodo;
    }

    /** The JSON body sent. */
    public String getBody() {
        // A null info sends an empty object. Otherwise fastjson maps the public fields and leaves
        // null ones out.
        JSONObject body = mReqInfo == null ? new JSONObject() : (JSONObject) JSON.toJSON(mReqInfo);
        if (mCheckTodo) {
            body.remove("scheme");
        } else {
            body.remove("todoid");
        }
        return body.toJSONString();
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Called first so that mRequest exists before the body is attached below.
        super.getRequest();
        ((PostRequest) mRequest).upJson(getBody()).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
