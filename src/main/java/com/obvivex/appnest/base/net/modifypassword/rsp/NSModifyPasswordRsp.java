package com.obvivex.appnest.base.net.modifypassword.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 修改密码 Response (msg 1007); only the result is read.
 */
public class NSModifyPasswordRsp extends NSBaseResponseMsg<String> {

    public NSModifyPasswordRsp() {
        // 1007 is the message number this reply carries.
        setMsgno(1007);
    }
}
