/*
 * Holds the response to the administrator search under message number 1507. After the base
 * parsing, parseData maps the JSON object onto one page of NSDocUser results, which stays null
 * when no object arrives.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 文件夹成员搜索应答
 */
public class NSSearchDocumentUsersRsp extends NSBaseResponseMsg {

    public NSSearchDocumentUsersRspInfo nsSearchDocumentUsersRspInfo;

    public NSSearchDocumentUsersRsp() {
        setMsgno(1507);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            nsSearchDocumentUsersRspInfo = JSON.parseObject(jObj.toString(), NSSearchDocumentUsersRspInfo.class);
        }
    }
}
