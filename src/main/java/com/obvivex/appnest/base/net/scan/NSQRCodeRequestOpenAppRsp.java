package com.obvivex.appnest.base.net.scan;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 扫码请求 Response of an open-app code (used through NSHttpHandler.request, so no msgno is
 * needed; 3200 is kept for the Handler path).
 */
public class NSQRCodeRequestOpenAppRsp extends NSBaseResponseMsg<String> {

    /**
     * The field is public and stays null until parseData gets a non-null object.
     */
    public NSQRCodeRequestRspOpenAppInfo nsqrCodeRequestRspOpenAppInfo;

    public NSQRCodeRequestOpenAppRsp() {
        setMsgno(3200);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // A null object leaves the open-app info null.
            nsqrCodeRequestRspOpenAppInfo = JSON.parseObject(jObj.toString(), NSQRCodeRequestRspOpenAppInfo.class);
        }
    }
}
