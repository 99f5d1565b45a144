package com.obvivex.appnest.base.net.checknotice.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 公告已读 Response (msg 1602); the answer carries only the result.
 */
public class NSCheckNoticeRsp extends NSBaseResponseMsg<String> {

    /**
     * No parseData override: only resultcode, resultmessage and mDataJson are filled.
     */
    public NSCheckNoticeRsp() {
        setMsgno(1602);
    }
}
