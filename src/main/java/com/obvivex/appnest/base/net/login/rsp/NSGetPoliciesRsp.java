package com.obvivex.appnest.base.net.login.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 获取动态策略 Response (periodic policy refresh; the caller reads it in onSuccess, no handler
 * message number).
 * The whole reply is the login information (session, user, policies, pages ...).
 */
public class NSGetPoliciesRsp extends NSBaseResponseMsg<String> {

    private NSLoginInfo mLoginInfo;

    /**
     * No msgno is set; the caller reads the reply in onSuccess.
     */
    public NSGetPoliciesRsp() {
    }

    public NSLoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With a null object, mLoginInfo stays null, and callers must check for that.
        if (jObj != null) {
            mLoginInfo = JSON.parseObject(jObj.toString(), NSLoginInfo.class);
        }
    }
}
