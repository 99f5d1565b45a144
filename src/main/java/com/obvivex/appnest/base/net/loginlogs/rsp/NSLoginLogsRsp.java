/*
 * Holds the reply to the login records request under message number 1018, mapping the whole reply
 * JSON onto NSLoginLogsRspInfo.
 */
package com.obvivex.appnest.base.net.loginlogs.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.loginlogs.bean.NSLoginLogsRspInfo;

import org.json.JSONObject;

/**
 * 登录记录 Response
 */
public class NSLoginLogsRsp extends NSBaseResponseMsg<String> {

    private NSLoginLogsRspInfo mLoginLogsRspInfo;

    public NSLoginLogsRsp() {
        setMsgno(1018);
    }

    public NSLoginLogsRspInfo getLoginLogsRspInfo() {
        return mLoginLogsRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Goes through a string so fastjson can bind it; a null reply leaves the field, and so
            // getLoginLogsRspInfo, null.
            mLoginLogsRspInfo = JSON.parseObject(jObj.toString(), NSLoginLogsRspInfo.class);
        }
    }
}
