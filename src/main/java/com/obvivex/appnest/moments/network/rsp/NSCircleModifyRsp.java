package com.obvivex.appnest.moments.network.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 修改圈子 Response (msg 1819)
 */
public class NSCircleModifyRsp extends NSBaseResponseMsg<String> {

    public NSCircleModifyRsp() {
        setMsgno(1819);
    }
}
