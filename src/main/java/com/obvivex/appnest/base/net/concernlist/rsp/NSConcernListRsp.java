/*
 * Decodes the circle list reply with message number 1805: parseData lets the base class read the
 * message, then maps the same JSON object onto NSConcernListRspInfo.
 */
package com.obvivex.appnest.base.net.concernlist.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.base.net.concernlist.bean.NSConcernListRspInfo;

import org.json.JSONObject;

/**
 * 圈子列表 Response (msg 1805)
 */
public class NSConcernListRsp extends NSBaseResponseMsg<String> {

    private NSConcernListRspInfo mConcernListRspInfo;

    public NSConcernListRsp() {
        setMsgno(1805);
    }

    public NSConcernListRspInfo getConcernListRspInfo() {
        return mConcernListRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With no JSON the info remains unset, so getConcernListRspInfo can return null.
        if (jObj != null) {
            mConcernListRspInfo = JSON.parseObject(jObj.toString(), NSConcernListRspInfo.class);
        }
    }
}
