package com.valvirex.sdk.otf;

/**
 * 用户接收音视频回调监听接口
 */

public interface NemoReceivedCallListener {
    //接受呼叫
    void onReceivedCall(String caller, String callerInfo, int callType);
}
