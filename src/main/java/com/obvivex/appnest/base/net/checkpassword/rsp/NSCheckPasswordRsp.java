package com.obvivex.appnest.base.net.checkpassword.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 校验密码 Response (msg 1015); only the result is read.
 */
public class NSCheckPasswordRsp extends NSBaseResponseMsg<String> {

    /**
     * Sets message number 1015 and nothing else; this class adds no parsing to the base response.
     */
    public NSCheckPasswordRsp() {
        setMsgno(1015);
    }
}
