/*
 * Callback a sender implements to receive a send's result code and action.
 */
package com.obvivex.appnest.base.message.listener;

/**
 * 发送时，通知上层发送是否成功
 */
public interface NSSendCallBackListener {

    public void onResult(int code, String action);

}
