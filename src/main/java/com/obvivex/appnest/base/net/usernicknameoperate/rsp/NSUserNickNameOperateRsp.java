/*
 * Holds the parsed reply of the nickname operation. parseData lets the base class read the common
 * fields first, then maps the whole JSON object onto an info bean that the getter returns.
 */
package com.obvivex.appnest.base.net.usernicknameoperate.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.usernicknameoperate.bean.NSUserNickNameOperateRspInfo;

import org.json.JSONObject;

/**
 * 匿名昵称 Response (msg 1012)
 */
public class NSUserNickNameOperateRsp extends NSBaseResponseMsg<String> {

    private NSUserNickNameOperateRspInfo mRspInfo;

    public NSUserNickNameOperateRsp() {
        setMsgno(1012);
    }

    public NSUserNickNameOperateRspInfo getNSUserNickNameOperateRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // The whole reply is serialised again and bound by fastjson. A null object leaves
            // mRspInfo unchanged, so it stays null if it was never parsed.
            mRspInfo = JSON.parseObject(jObj.toString(), NSUserNickNameOperateRspInfo.class);
        }
    }
}
