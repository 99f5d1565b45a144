package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 获取应用列表 getAppList Response (msg 1301); also the reply of the category and keyword lists,
 * which give their own msgno. A reply whose payload cannot be read counts as failed.
 */
public class NSGetApplistRsp extends NSBaseResponseMsg<String> {

    public NSGetApplistRspInfo nsGetApplistRspInfo = new NSGetApplistRspInfo();

    public NSGetApplistRsp() {
        setMsgno(1301);
    }

    /**
     * Used for the category (1305) and keyword (1306) lists, which share this reply format.
     */
    public NSGetApplistRsp(int msgno) {
        setMsgno(msgno);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        NSGetApplistRspInfo info;
        try {
            info = JSON.parseObject(data.toString(), NSGetApplistRspInfo.class);
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null) {
            // Only an OK reply is turned into a failure; a server error keeps its own code.
            if (isOK()) {
                setResultCode(RESULT_NETWORK_ERROR);
                setResultMessage("invalid response");
            }
            return;
        }
        // Callers can iterate applicationInfos without a null check.
        if (info.applicationInfos == null) {
            info.applicationInfos = new ArrayList<>();
        }
        // Assigned last, so a failed parse leaves the earlier empty info in place.
        nsGetApplistRspInfo = info;
    }
}
