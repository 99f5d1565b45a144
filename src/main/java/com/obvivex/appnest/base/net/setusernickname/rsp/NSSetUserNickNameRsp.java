/*
 * Reply under message 1013; it adds no parsing of its own to NSBaseResponseMsg.
 */
package com.obvivex.appnest.base.net.setusernickname.rsp;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 设置匿名昵称 Response (msg 1013)
 */
public class NSSetUserNickNameRsp extends NSBaseResponseMsg<String> {

    public NSSetUserNickNameRsp() {
        setMsgno(1013);
    }
}
