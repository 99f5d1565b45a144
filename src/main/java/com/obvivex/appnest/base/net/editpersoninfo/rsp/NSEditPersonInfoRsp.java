/*
 * Reply of the profile edit with message number 1204; only the base result is read.
 */
package com.obvivex.appnest.base.net.editpersoninfo.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 修改个人信息 Response (msg 1204)
 */
public class NSEditPersonInfoRsp extends NSBaseResponseMsg<String> {

    public NSEditPersonInfoRsp() {
        setMsgno(1204);
    }
}
