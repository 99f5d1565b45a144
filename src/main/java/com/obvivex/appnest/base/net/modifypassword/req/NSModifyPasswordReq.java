/*
 * Builds the modify-password POST; the body is the NSModifyPasswordRspInfo bean with passwd and
 * newpasswd, serialized by fastjson in getRequest. The strings go out exactly as the caller set
 * them.
 */
package com.obvivex.appnest.base.net.modifypassword.req;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseRequest;
import com.obvivex.appnest.base.net.NSBaseRequestConstant;
import com.obvivex.appnest.base.net.modifypassword.bean.NSModifyPasswordRspInfo;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.base.Request;

/**
 * 修改密码 Request: {passwd, newpasswd}
 */
public class NSModifyPasswordReq extends NSBaseRequest {

    /**
     * Request body despite the RspInfo type name; null sends {}.
     */
    private NSModifyPasswordRspInfo mReqInfo;

    public NSModifyPasswordReq(NSModifyPasswordRspInfo reqInfo) {
        super(EVE_MODIFYPASSWORD);
        this.mReqInfo = reqInfo;
        mUrl = getBaseUrl() + "/cas/client";
        mMethod = "appnest.client.basic.modifypassword";
        httpMethod = NSBaseRequestConstant.HttpRequestMethod.POST;
    }

    @Override
    public Request<String, ? extends Request> getRequest() {
        // Precedes the cast of mRequest to PostRequest below.
        super.getRequest();
        ((PostRequest) mRequest).upJson(mReqInfo == null ? "{}" : JSON.toJSONString(mReqInfo)).cacheMode(CacheMode.NO_CACHE);
        return mRequest;
    }
}
