package com.obvivex.appnest.more.net.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 绑定手机号 Response (msg 1016); only the result is read.
 */
public class NSBindPhoneRsp extends NSBaseResponseMsg<String> {

    public NSBindPhoneRsp() {
        setMsgno(1016);
    }
}
