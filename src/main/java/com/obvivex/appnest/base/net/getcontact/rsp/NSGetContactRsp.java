/*
 * Decodes the getcontact reply with message number 1201: after the base class parses it, the whole
 * JSON object is mapped to NSGetContactRspInfo, read through getContactRspInfo.
 */
package com.obvivex.appnest.base.net.getcontact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getcontact.bean.NSGetContactRspInfo;

import org.json.JSONObject;

/**
 * 获取部门通讯录 Response (msg 1201)
 */
public class NSGetContactRsp extends NSBaseResponseMsg<String> {

    private NSGetContactRspInfo mContactRspInfo;

    public NSGetContactRsp() {
        setMsgno(1201);
    }

    public NSGetContactRspInfo getContactRspInfo() {
        return mContactRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null object leaves the info unset, so callers must handle null.
        if (jObj != null) {
            mContactRspInfo = JSON.parseObject(jObj.toString(), NSGetContactRspInfo.class);
        }
    }
}
