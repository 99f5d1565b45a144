/*
 * Holds the response to the folder-listing request under message number 1501. After the base
 * parsing, parseData maps the whole JSON object onto an NSGetDocumentListRspInfo, which stays null
 * when no object arrives.
 */
package com.obvivex.appnest.document.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.document.bean.NSFolder;

import org.json.JSONObject;

/**
 * getdocuments 应答；type、currentFolder、isNewFolder、isSelectFoler 是发送前设置、收到后读回的客户端标记
 */
public class NSGetDocumentListRsp extends NSBaseResponseMsg {

    public int type;
    public NSGetDocumentListRspInfo nsGetDocumentListRspInfo;
    public NSFolder currentFolder;
    public boolean isNewFolder;
    public boolean isSelectFoler;

    public NSGetDocumentListRsp() {
        setMsgno(1501);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // Turns the org.json object back into text so that JSON.parseObject can map it onto
            // the typed info class.
            nsGetDocumentListRspInfo = JSON.parseObject(jObj.toString(), NSGetDocumentListRspInfo.class);
        }
    }
}
