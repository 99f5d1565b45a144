/*
 * Turns the reply to message 1202 into an NSGetMemberRspInfo. The base class parses its own part
 * first, then fastjson converts the whole object into the bean.
 */
package com.obvivex.appnest.base.net.getmemberinfo.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import org.json.JSONObject;

/**
 * 获取个人信息 Response (msg 1202). The whole reply is the member detail.
 */
public class NSGetMemberRsp extends NSBaseResponseMsg<String> {

    private NSGetMemberRspInfo mGetMemberRspInfo;

    public NSGetMemberRsp() {
        setMsgno(1202);
    }

    public NSGetMemberRspInfo getNSGetMemberRspInfo() {
        return mGetMemberRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // On a null object only the base runs, the info stays null, and getNSGetMemberRspInfo
        // returns null.
        if (jObj != null) {
            mGetMemberRspInfo = JSON.parseObject(jObj.toString(), NSGetMemberRspInfo.class);
        }
    }
}
