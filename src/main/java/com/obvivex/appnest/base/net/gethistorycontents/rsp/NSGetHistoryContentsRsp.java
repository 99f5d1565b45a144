/*
 * Decodes the history contents reply: after base parsing, the whole JSON object becomes
 * NSGetHistoryContentsRspInfo, holding hasmore and the channel with its contents.
 */
package com.obvivex.appnest.base.net.gethistorycontents.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.gethistorycontents.bean.NSGetHistoryContentsRspInfo;

import org.json.JSONObject;

/**
 * 获取频道历史内容 Response (msg 1705)
 */
public class NSGetHistoryContentsRsp extends NSBaseResponseMsg<String> {

    private NSGetHistoryContentsRspInfo mInfo;

    public NSGetHistoryContentsRsp() {
        setMsgno(1705);
    }

    public NSGetHistoryContentsRspInfo getInfo() {
        return mInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // Without JSON, getInfo keeps returning null, so callers check it before reading hasmore.
        if (jObj != null) {
            mInfo = JSON.parseObject(jObj.toString(), NSGetHistoryContentsRspInfo.class);
        }
    }
}
