/*
 * Response holder registered under message number 1208. parseData calls the base parsing, then
 * converts the JSON object to text and maps it with fastjson onto an NSSearchStarContactRspInfo
 * that the getter returns.
 */
package com.obvivex.appnest.contact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.contact.model.NSSearchStarContactRspInfo;

import org.json.JSONObject;

/**
 * 获取收藏联系人列表应答
 */

public class NSSearchStarContactRsp extends NSBaseResponseMsg {

    //获取收藏联系人列表应答信息
    private NSSearchStarContactRspInfo mSearchStarContactRspInfo;


    public NSSearchStarContactRsp() {
        setMsgno(1208);
    }

    public NSSearchStarContactRspInfo getSearchStarContactRspInfo() {
        return mSearchStarContactRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // A null object leaves the info null for callers of the getter.
        if (jObj != null) {
            mSearchStarContactRspInfo = JSON.parseObject(jObj.toString(), NSSearchStarContactRspInfo.class);
        }
    }
}
