package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 移交圈子 Response (msg 1824)
 */
public class NSCircleTransferRsp extends NSBaseResponseMsg<String> {

    public NSCircleTransferRsp() {
        setMsgno(1824);
    }
}
