package com.obvivex.appnest.base.net.scan;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 扫码请求 Response (msg 3200) of a login code: the param to confirm with and the text shown
 * to the user.
 */
public class NSQRCodeRequestRsp extends NSBaseResponseMsg<String> {

    public NSQRCodeRequestRspInfo nsqrCodeRequestRspInfo;

    public NSQRCodeRequestRsp() {
        // This shares msgno 3200 with NSQRCodeRequestOpenAppRsp, so the number alone does not tell
        // which kind of reply arrived.
        setMsgno(3200);
    }

    @Override
    public void parseData(JSONObject jObj) {
        super.parseData(jObj);
        if (jObj != null) {
            // With a null object, nsqrCodeRequestRspInfo stays null.
            nsqrCodeRequestRspInfo = JSON.parseObject(jObj.toString(), NSQRCodeRequestRspInfo.class);
        }
    }

    public static class NSQRCodeRequestRspInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Sent back unchanged by the confirm request. */
        public String param;
        /**
         * This is the text shown to the user before confirming.
         */
        public String description;
    }
}
