/*
 * Response holder registered under message number 1209. parseData runs the base parsing first,
 * then turns the whole JSON object back into text and maps it with fastjson onto an
 * NSOperateStarContactRspInfo that the getter returns.
 */
package com.obvivex.appnest.contact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.contact.model.NSOperateStarContactRspInfo;

import org.json.JSONObject;

/**
 * 收藏联系人应答
 */

public class NSOperateStarContactRsp extends NSBaseResponseMsg {

    //收藏联系人应答信息
    private NSOperateStarContactRspInfo mOperateStarContactRspInfo;


    public NSOperateStarContactRsp() {
        setMsgno(1209);
    }

    public NSOperateStarContactRspInfo getOperateStarContactRspInfo() {
        return mOperateStarContactRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // Null input skips the mapping, so the getter's result stays null.
        if (jObj != null) {
            mOperateStarContactRspInfo = JSON.parseObject(jObj.toString(), NSOperateStarContactRspInfo.class);
        }
    }
}
