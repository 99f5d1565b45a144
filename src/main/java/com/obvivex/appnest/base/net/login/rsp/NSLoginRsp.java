package com.obvivex.appnest.base.net.login.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 登录 Response (msg 1001). resultcode 1023 = account data must be wiped.
 * The whole reply is the login information (session, user, policies, pages ...).
 */
public class NSLoginRsp extends NSBaseResponseMsg<String> {

    private NSLoginInfo mLoginInfo;

    public NSLoginRsp() {
        // 1001 is the message number this reply carries.
        setMsgno(1001);
    }

    public NSLoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With a null object, getLoginInfo returns null, so callers must check before use.
        if (jObj != null) {
            mLoginInfo = JSON.parseObject(jObj.toString(), NSLoginInfo.class);
        }
    }
}
