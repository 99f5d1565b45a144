/*
 * Parses a search answer into the same NSGetDocumentListRspInfo type used for folder listings,
 * tagged with message number 1503.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * documentSearch 应答：folderlist、documentlist
 */
public class NSDocumentSearchRsp extends NSBaseResponseMsg {

    public NSGetDocumentListRspInfo nsDocumentSearchRspInfo;

    public NSDocumentSearchRsp() {
        setMsgno(1503);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // The whole object is turned back into a string and parsed by fastjson. With a null
            // jObj the info stays null and must be checked before use.
            nsDocumentSearchRspInfo = JSON.parseObject(jObj.toString(), NSGetDocumentListRspInfo.class);
        }
    }
}
