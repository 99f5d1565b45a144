package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

/**
 * 查看应用简介 getAppDetail Response (msg 1302). The whole reply is the application information.
 * apptype is not in the reply: the caller keeps the type it asked for here.
 */
public class NSGetAppDetailRsp extends NSBaseResponseMsg<String> {

    public NSGetAppDetailRspInfo nsGetAppDetailRspInfo;
    /**
     * Not filled by parseData; the caller sets the type it asked for.
     */
    public int apptype;

    public NSGetAppDetailRsp() {
        setMsgno(1302);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        try {
            nsGetAppDetailRspInfo = JSON.parseObject(data.toString(), NSGetAppDetailRspInfo.class);
        } catch (RuntimeException e) {
            nsGetAppDetailRspInfo = null;
        }
        // An unreadable payload turns a successful result into a network error. A server failure
        // keeps its own code.
        if (nsGetAppDetailRspInfo == null && isOK()) {
            setResultCode(RESULT_NETWORK_ERROR);
            setResultMessage("invalid response");
        }
    }
}
