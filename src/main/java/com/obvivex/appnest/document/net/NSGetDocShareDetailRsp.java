/*
 * Parses the share-detail answer into NSGetDocShareDetailRspInfo after the base parsing, tagged
 * with message number 1505.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 共享详情应答
 */
public class NSGetDocShareDetailRsp extends NSBaseResponseMsg {

    public NSGetDocShareDetailRspInfo nsGetDocShareDetailRspInfo;

    public NSGetDocShareDetailRsp() {
        setMsgno(1505);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Reparses the full JSON text with fastjson. The info stays null when jObj is null, so
            // readers must check it.
            nsGetDocShareDetailRspInfo = JSON.parseObject(jObj.toString(), NSGetDocShareDetailRspInfo.class);
        }
    }
}
