/*
 * Response holder for message number 1207. The base class parses the shared fields, then the full
 * JSON text is mapped by fastjson onto an NSSearchUserRspInfo exposed by the getter.
 */
package com.obvivex.appnest.contact.rsp;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.contact.model.NSSearchUserRspInfo;

import org.json.JSONObject;

/**
 * 搜索联系人应答
 */

public class NSSearchUserRsp extends NSBaseResponseMsg {

    //搜索联系人应答信息
    private NSSearchUserRspInfo mSearchUserRspInfo;


    public NSSearchUserRsp() {
        setMsgno(1207);
    }

    public NSSearchUserRspInfo getSearchUserRspInfo() {
        return mSearchUserRspInfo;
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        // Null input leaves the getter returning null.
        if (jObj != null) {
            mSearchUserRspInfo = JSON.parseObject(jObj.toString(), NSSearchUserRspInfo.class);
        }
    }
}
