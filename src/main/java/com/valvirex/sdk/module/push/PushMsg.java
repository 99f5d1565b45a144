/*
 * Holds the integer codes 101 to 105 that tag websocket callback messages: connected,
 * disconnected, reconnect attempt, message received and error.
 */
package com.valvirex.sdk.module.push;

class PushMsg {

    // websocket回调消息
    /**
     * websocket连接成功
     */
    public static final int WEB_SOCKET_CONNECTED = 101;
    /**
     * websocket断开连接
     */
    public static final int WEB_SOCKET_DISCONNECTED = 102;
    /**
     * websocket尝试重新连接
     */
    public static final int WEB_SOCKET_TRY_CONNECT = 103;
    /**
     * websocket收到消息
     */
    public static final int WEB_CLIENT_MESSAGE = 104;
    /**
     * websocket出错
     */
    public static final int WEB_CLIENT_ERROR = 105;
    
  
    /**
     * Private constructor so the class is used only for its constants.
     */
    private PushMsg () {
    }
}
