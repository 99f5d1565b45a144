package com.valvirex.sdk.otf;

import java.util.ArrayList;

/**
 * The single-message and list callbacks both deliver whiteboard content, so a listener should
 * handle both.
 */
public interface WhiteboardChangeListener {
    /**
     * 收到白板消息。
     *
     * @param message 返回的白板信息。
     */
    void onWhiteboardMessage(String message);

    /**
     * 收到白板消息。
     *
     * @param messages ArrayList<String> 返回的白板信息列表。
     */
    void onWhiteboardMessages(ArrayList<String> messages);

    /**
     * 白板启动。
     */
    void onWhiteboardStart();

    /**
     * 白板结束。
     */
    void onWhiteboardStop();
}
