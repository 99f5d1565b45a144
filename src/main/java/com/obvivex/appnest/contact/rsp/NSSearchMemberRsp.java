/*
 * Response holder for message number 1205. After the base class parses the shared fields, the same
 * JSON is serialized and mapped by fastjson onto an NSSearchMemberRspInfo, which the getter
 * returns.
 */
package com.obvivex.appnest.contact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.contact.model.NSSearchMemberRspInfo;

import org.json.JSONObject;

/**
 * 查询联系人应答
 */

public class NSSearchMemberRsp extends NSBaseResponseMsg {

    //查询联系人应答信息
    private NSSearchMemberRspInfo mSearchMemberRspInfo;


    public NSSearchMemberRsp() {
        setMsgno(1205);
    }

    public NSSearchMemberRspInfo getSearchMemberRspInfo() {
        return mSearchMemberRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // Without input the field keeps null.
        if (jObj != null) {
            mSearchMemberRspInfo = JSON.parseObject(jObj.toString(), NSSearchMemberRspInfo.class);
        }
    }
}
