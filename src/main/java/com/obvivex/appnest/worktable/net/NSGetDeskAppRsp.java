/*
 * Reads the desk reply. The base class parses the envelope, then the whole payload is bound to
 * NSGetDeskAppRspInfo, null lists are replaced, and only then is the result published.
 */
package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 查看已收藏应用列表 getDeskApp Response (msg 1303). A reply whose payload cannot be read counts
 * as failed.
 */
public class NSGetDeskAppRsp extends NSBaseResponseMsg<String> {

    /**
     * This keeps its earlier value when there is no reply or it cannot be read, so a fresh object
     * still offers empty lists.
     */
    public NSGetDeskAppRspInfo nsGetDesktAppRspInfo = new NSGetDeskAppRspInfo();

    public NSGetDeskAppRsp() {
        setMsgno(1303);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        NSGetDeskAppRspInfo info;
        try {
            info = JSON.parseObject(data.toString(), NSGetDeskAppRspInfo.class);
        } catch (RuntimeException e) {
            info = null;
        }
        // The result code becomes the network error only while it still says OK, so an error code
        // already set by the server stands.
        if (info == null) {
            if (isOK()) {
                setResultCode(RESULT_NETWORK_ERROR);
                setResultMessage("invalid response");
            }
            return;
        }
        // Null lists are replaced before the info is stored, so callers can iterate both lists
        // without checks.
        if (info.deskcategory == null) {
            info.deskcategory = new ArrayList<>();
        }
        if (info.deleteapps == null) {
            info.deleteapps = new ArrayList<>();
        }
        nsGetDesktAppRspInfo = info;
    }
}
