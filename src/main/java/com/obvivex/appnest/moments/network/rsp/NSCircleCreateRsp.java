/*
 * Response to the create-circle call, message number 1818. parseData runs the base parsing, then
 * decodes the whole JSON object into NSCircleCreateRspInfo, which getCircleCreateRspInfo returns.
 */
package com.obvivex.appnest.moments.network.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.moments.network.bean.NSCircleCreateRspInfo;

import org.json.JSONObject;

/**
 * 创建圈子 Response (msg 1818)
 */
public class NSCircleCreateRsp extends NSBaseResponseMsg<String> {
    private NSCircleCreateRspInfo mRspInfo;

    public NSCircleCreateRsp() {
        setMsgno(1818);
    }

    public NSCircleCreateRspInfo getCircleCreateRspInfo() {
        return mRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // With a null object, mRspInfo stays null, so callers of the getter must check for null.
        if (jObj != null) {
            mRspInfo = JSON.parseObject(jObj.toString(), NSCircleCreateRspInfo.class);
        }
    }
}
