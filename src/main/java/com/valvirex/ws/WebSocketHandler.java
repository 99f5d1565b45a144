package com.valvirex.ws;

import java.net.Socket;

/**
 * Socket I/O of a {@link WebSocketConnection}: the connection hands over the socket it opened
 * and writes every outgoing byte through here.
 */
public interface WebSocketHandler {

    void setSocket(Socket socket);

    /**
     * Called from the connection thread to answer pings and from callers' threads for sends.
     */
    void writeBytes(byte[] data);

    void closeSocket();
}
