/*
 * Turns the reply to message 1005 into an NSGetVcardRspInfo: after the base parse, fastjson maps
 * the object onto its vcardinfo field.
 */
package com.obvivex.appnest.base.net.getvcard.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getvcard.bean.NSGetVcardRspInfo;

import org.json.JSONObject;

/**
 * 获取名片 Response (msg 1005)
 */
public class NSGetVcardInfoRsp extends NSBaseResponseMsg<String> {

    private NSGetVcardRspInfo mVcardRspInfo;

    public NSGetVcardInfoRsp() {
        setMsgno(1005);
    }

    /**
     * The vCard payload (the name is the one the callers use).
     */
    public NSGetVcardRspInfo getNSLoginRspInfo() {
        return mVcardRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With a null object the payload stays null, and the getter returns null.
        if (jObj != null) {
            mVcardRspInfo = JSON.parseObject(jObj.toString(), NSGetVcardRspInfo.class);
        }
    }
}
