/*
 * Turns the reply to message 1203 into an NSGetMembersRspInfo. The base class parses its part
 * first, then fastjson maps the whole object onto the bean's two lists.
 */
package com.obvivex.appnest.base.net.getmembers.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersRspInfo;

import org.json.JSONObject;

/**
 * 获取多个成员信息 Response (msg 1203; callers use NSHttpHandler.requestSync)
 */
public class NSGetMembersRsp extends NSBaseResponseMsg<String> {

    private NSGetMembersRspInfo mGetMembersRspInfo;

    public NSGetMembersRsp() {
        setMsgno(1203);
    }

    public NSGetMembersRspInfo getNSGetMembersRspInfo() {
        return mGetMembersRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null object leaves the info null, so callers must check getNSGetMembersRspInfo before
        // reading the lists.
        if (jObj != null) {
            mGetMembersRspInfo = JSON.parseObject(jObj.toString(), NSGetMembersRspInfo.class);
        }
    }
}
