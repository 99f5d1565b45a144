/*
 * Response to the version check: after the base parsing, fastjson maps the data object's JSON text
 * onto an NSCheckAppRspInfo, which stays null when data is null.
 */
package com.obvivex.appnest.openplatform.mam;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 获取应用版本信息（检查应用更新） Response
 */
public class NSCheckAppRsp extends NSBaseResponseMsg {
    public NSCheckAppRspInfo  nsCheckAppRspInfo ;

    public NSCheckAppRsp(){
        setMsgno(2402);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data != null) {
            // Fields missing from the JSON keep the defaults declared in NSCheckAppRspInfo, so a
            // response without updateflag reads as 2.
            nsCheckAppRspInfo = JSON.parseObject(data.toString(), NSCheckAppRspInfo.class) ;
        }
    }
}
