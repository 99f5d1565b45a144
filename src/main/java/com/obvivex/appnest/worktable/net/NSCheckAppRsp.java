package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.bean.NSAppParam;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 刷新应用状态 checkApp Response (msg 1307). The whole reply is the application information.
 * resultcode 1019: the app was deleted on the server; -1: the app is forbidden (or no reply).
 * A reply whose payload cannot be read counts as failed.
 */
public class NSCheckAppRsp extends NSBaseResponseMsg<String> {

    public NSCheckAppRspInfo nsCheckAppRspInfo;

    public NSCheckAppRsp() {
        setMsgno(1307);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        // A malformed payload makes fastjson throw; that is turned into null and handled below.
        try {
            nsCheckAppRspInfo = JSON.parseObject(data.toString(), NSCheckAppRspInfo.class);
        } catch (RuntimeException e) {
            nsCheckAppRspInfo = null;
        }
        if (nsCheckAppRspInfo == null) {
            // Only a reply the server called successful is turned into a network error. A server
            // failure keeps its own code and message.
            if (isOK()) {
                setResultCode(RESULT_NETWORK_ERROR);
                setResultMessage("invalid response");
            }
            return;
        }
        // Callers can read appparam without a null check, even when the reply has none or sends
        // null.
        if (nsCheckAppRspInfo.appparam == null) {
            nsCheckAppRspInfo.appparam = new NSAppParam();
        }
    }
}
