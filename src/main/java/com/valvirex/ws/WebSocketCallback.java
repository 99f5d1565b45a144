/*
 * Callbacks fired on a WebSocketConnection's own thread; for each frame, onRawFrame comes before
 * the typed callback.
 */
package com.valvirex.ws;

import java.net.InetAddress;

/**
 * Events of a {@link WebSocketConnection}.
 */
public interface WebSocketCallback {

    void onConnected(InetAddress localAddress);

    void onClosed(int code, String reason);

    void onPong();

    void onTextReceived(String text);

    void onStatus(int status, String msg);

    void onRawFrame(int opcode, byte[] payload);

    void onStatusChanged(int status, String msg);
}
