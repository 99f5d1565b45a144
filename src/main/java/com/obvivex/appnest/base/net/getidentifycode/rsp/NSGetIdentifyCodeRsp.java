/*
 * Decodes the identify code reply with message number 2101: after base parsing, the JSON object is
 * mapped to NSGetIdentifyCodeRspInfo with the request id and the count-down seconds.
 */
package com.obvivex.appnest.base.net.getidentifycode.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.getidentifycode.bean.NSGetIdentifyCodeRspInfo;

import org.json.JSONObject;

/**
 * 获取短信验证码 Response (msg 2101)
 */
public class NSGetIdentifyCodeRsp extends NSBaseResponseMsg<String> {

    private NSGetIdentifyCodeRspInfo mRspInfo;

    public NSGetIdentifyCodeRsp() {
        setMsgno(2101);
    }

    public NSGetIdentifyCodeRspInfo getNSGetIdentifyCodeRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // No JSON leaves getNSGetIdentifyCodeRspInfo returning null.
        if (jObj != null) {
            mRspInfo = JSON.parseObject(jObj.toString(), NSGetIdentifyCodeRspInfo.class);
        }
    }
}
