/*
 * Holds the reply to the set-default-page request under message number 1017, binding the whole
 * reply JSON to NSSetDefaultPageRspInfo so its defaultpagealias can be read.
 */
package com.obvivex.appnest.base.net.setdefaultpage.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.setdefaultpage.bean.NSSetDefaultPageRspInfo;

import org.json.JSONObject;

/**
 * 设置默认首页 Response (msg 1017). Typed on itself as the tab setting page's overrides are.
 */
public class NSSetDefaultPageRsp extends NSBaseResponseMsg<NSSetDefaultPageRsp> {

    private NSSetDefaultPageRspInfo mSetDefaultPageRspInfo;

    public NSSetDefaultPageRsp() {
        setMsgno(1017);
    }

    public NSSetDefaultPageRspInfo getNSSetDefaultPageRspInfo() {
        return mSetDefaultPageRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Runs only on a non-null reply; otherwise the getter keeps returning null.
            mSetDefaultPageRspInfo = JSON.parseObject(jObj.toString(), NSSetDefaultPageRspInfo.class);
        }
    }
}
