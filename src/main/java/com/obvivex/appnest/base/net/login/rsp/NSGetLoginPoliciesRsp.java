package com.obvivex.appnest.base.net.login.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 获取登录策略 Response (msg 1003). resultcode -1 (no reply) lets the app start offline.
 * The whole reply is the login information (session, user, policies, pages ...).
 */
public class NSGetLoginPoliciesRsp extends NSBaseResponseMsg<String> {

    private NSLoginInfo mLoginInfo;

    public NSGetLoginPoliciesRsp() {
        // 1003 is the message number this reply carries.
        setMsgno(1003);
    }

    public NSLoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null object skips the typed parse, so getLoginInfo stays null when nothing came back.
        if (jObj != null) {
            mLoginInfo = JSON.parseObject(jObj.toString(), NSLoginInfo.class);
        }
    }
}
