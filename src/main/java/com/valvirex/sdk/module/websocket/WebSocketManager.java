/*
 * Manages one WebSocketConnection with keep-alive pings, pong checks and delayed reconnects,
 * driven by messages on a ThreadedHandler. The connection callbacks only post MSG_ codes, while
 * connect, startHeartbeat, sendPing, checkPongTimeout and onDisconnected act on three shared
 * flags: active, connecting and stopped. stopped marks a requested disconnect, and onDisconnected
 * retries only while it is false. The class also serves as the connection's socket handler,
 * writing raw bytes to and closing the Socket it is given.
 */
package com.valvirex.sdk.module.websocket;

import android.log.L;
import android.os.Message;
import android.util.ThreadedHandler;

import com.valvirex.ws.WebSocketCallback;
import com.valvirex.ws.WebSocketConnection;
import com.valvirex.ws.WebSocketHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebSocketManager implements WebSocketCallback, WebSocketHandler {

    private static final String TAG = WebSocketManager.class.getSimpleName();
    /**
     * active: the socket is up and heartbeating; connecting: an attempt is in flight; stopped
     * starts true and is cleared by connect.
     */
    private AtomicBoolean active = new AtomicBoolean(false);
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private ThreadedHandler handler;
    private URI uri;
    private AtomicBoolean stopped = new AtomicBoolean(true);
    /**
     * Set on each ping and cleared by a pong within 25 seconds; checkPongTimeout posts a
     * disconnect while it is still set.
     */
    private boolean awaitingPong = true;
    /**
     * Cycles 1 to 4 across consecutive disconnects to choose the retry delay; startHeartbeat
     * resets it to 0.
     */
    private int retryCount = 0;
    private long lastPingTime = 0;
    private WebSocketConnection mConnection;
    private Socket socket = null;
    private static final int MSG_PING_SERVER = 1;
    private static final int MSG_CHECK_PONG_TIMEOUT = 2;
    private static final int MSG_DISCONNECTED = 3;
    private static final int MSG_RETRY = 4;
    private static final int MSG_CONNECTED = 5;
    private static final int MSG_RECEIVED_TEXT_MESSAGE = 6;
    private static final int PONG_TIMEOUT_SECONDS = 30;

    public WebSocketManager(ThreadedHandler threadedHandler) {
        handler = threadedHandler;
        mConnection = new WebSocketConnection();
        mConnection.setHandler(this);
    }

    public boolean isActive() {
        return active.get();
    }

    public void reconnect() {
        // Reconnects to the last URI only if one was set and disconnect has not been called since;
        // connect still ignores it while active or connecting.
        if (uri != null && !stopped.get()) {
            // if   connect request is not user initiated.
            connect(uri);
        }
    }

    public void disconnect() {
        // stopped is set first so the disconnect that follows takes the no-retry branch in
        // onDisconnected.
        stopped.set(true);
        // clear the old retry messages
        handler.removeMessages(MSG_RETRY);
        active.set(false);
        connecting.set(false);
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    public void startHeartbeat() {
        // Marks the connection active, drops pending retries and schedules the first ping 10
        // seconds out, replacing any earlier one.
        retryCount = 0;
        handler.removeMessages(MSG_RETRY);
        active.set(true);
        connecting.set(false);
        Message msg = Message.obtain();
        msg.what = MSG_PING_SERVER;
        handler.removeMessages(MSG_PING_SERVER);
        handler.sendMessageDelayed(msg, 10 * 1000);
    }

    public boolean connect(URI uri) {
        // A different non-null URI forces a connect even while active or connecting; the same URI
        // connects only when neither flag is set. A null URI never connects but still clears
        // stopped.
        boolean newConnect = (uri != null && !uri.equals(this.uri)) ? true : false;
        boolean needConnect = (!isActive() && !connecting.get());
        stopped.set(false);
        if (uri != null && !uri.equals(this.uri)) {
            this.uri = uri;
        }
        boolean connectAllowed = (uri != null && (needConnect || newConnect));
        if (connectAllowed) {
            connecting.set(true);
            mConnection.connect(this, uri, null);
            L.i(TAG, "trying to connect to websocket." + uri);
            return true;
        } else {
            L.i(TAG, "ignore this connect request , isWSActive:" + active.get()
                    + ", isConnecting:" + connecting.get()
                    + ", uri : " + uri);
            return false;
        }
    }

    public void sendPing() {
        if (active.get()) {
            // Schedules the pong check 25 seconds and the next ping 30 seconds after this ping, so
            // each pong is judged before the next ping. Does nothing while inactive, which ends
            // the ping chain.
            lastPingTime = System.currentTimeMillis();
            awaitingPong = true;
            mConnection.sendPing();
            handler.removeMessages(MSG_CHECK_PONG_TIMEOUT);
            Message msg = Message.obtain();
            msg.what = MSG_CHECK_PONG_TIMEOUT;
            handler.sendMessageDelayed(msg, (PONG_TIMEOUT_SECONDS - 5) * 1000);
            Message msg1 = Message.obtain();
            msg1.what = MSG_PING_SERVER;
            handler.removeMessages(MSG_PING_SERVER);
            handler.sendMessageDelayed(msg1, PONG_TIMEOUT_SECONDS * 1000);
        }
    }

    public void checkPongTimeout() {
        // Posts MSG_DISCONNECTED with a reason instead of tearing the connection down here.
        if (awaitingPong && active.get() && handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_DISCONNECTED;
            msg.obj = "websocket keep-alive timeout";
            handler.sendMessage(msg);
        }
    }

    public void onDisconnected() {
        if (stopped.get()) {
            // After a requested disconnect, only the flags and pending retries are cleared.
            L.i(TAG, "disconnect succeed");
            handler.removeMessages(MSG_RETRY);
            active.set(false);
            connecting.set(false);
        } else {
            // A repeat disconnect while already idle is ignored, so it neither advances the count
            // nor schedules a second retry.
            if (!isActive() && !connecting.get()) {
                L.i(TAG, "DISCONNECTED is received when I am in DISCONNECTED");
                return;
            }
            L.i(TAG, "WEB_SOCKET_DISCONNECTED received!");
            active.set(false);
            connecting.set(false);
            // The count goes 1, 2, 3, 4 and wraps to 1, giving delays of 2, 5, 10 and 20 seconds.
            // Example: on the fifth disconnect, 4 % 4 = 0, plus 1 is 1, so 2 seconds.
            retryCount = retryCount % 4;
            retryCount++;
            long tmpTimeout = getRetryDelay(retryCount);
            L.i(TAG, "delay " + tmpTimeout + "s to retry connect websocket");
            handler.removeMessages(MSG_RETRY);
            handler.sendEmptyMessageDelayed(MSG_RETRY, tmpTimeout);
        }
    }

    public void sendText(String text) {
        L.i(TAG, "sendText " + text);
        // A newline is appended to every text sent.
        mConnection.sendText(text + "\n");
    }

    private long getRetryDelay(int n) {
        // n of 1, 2 and 4 gives 2, 5 and 20 seconds; any other n, 3 included, gives 10; the result
        // is in milliseconds.
        long seconds = 10;
        switch (n) {
            case 1:
                seconds = 2;
                break;
            case 2:
                seconds = 5;
                break;
            case 4:
                seconds = 20;
                break;
        }
        return seconds * 1000L;
    }

    // Observer callback implementation

    @Override
    public void onConnected(InetAddress inetAddress) {
        // Connection callbacks only post messages, so state changes happen on the handler's
        // thread.
        Message msg = Message.obtain();
        msg.what = MSG_CONNECTED;
        handler.sendMessage(msg);
    }

    @Override
    public void onClosed(int i, String msg) {
        Message message = Message.obtain();
        message.what = MSG_DISCONNECTED;
        handler.sendMessage(message);
    }

    @Override
    public void onPong() {
        // A pong counts only within 25 seconds of the last ping; a later one leaves awaitingPong
        // set.
        if ((System.currentTimeMillis() - lastPingTime) <= ((PONG_TIMEOUT_SECONDS - 5) * 1000)) {
            awaitingPong = false;
            L.i(TAG, "received Pong!");
        }
    }

    @Override
    public void onTextReceived(String text) {
        // Null or empty text is dropped before posting.
        if (text == null || text.isEmpty()) {
            return;
        }
        L.i(TAG, "WhiteBoard--> recv text " + text);
        Message message = Message.obtain();
        message.what = MSG_RECEIVED_TEXT_MESSAGE;
        message.obj = text;
        handler.sendMessage(message);
    }

    @Override
    public void onStatus(int i, String msg) {

    }

    @Override
    public void onRawFrame(int i, byte[] frames) {

    }

    @Override
    public void onStatusChanged(int status, String msg) {

    }

    @Override
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void writeBytes(byte[] request) {
        // Read once into a local so a concurrent closeSocket cannot clear it between the check and
        // the write; write failures are logged, not thrown.
        Socket socket = this.socket;
        if (socket != null) {
            try {
                OutputStream output = socket.getOutputStream();
                output.write(request);
                output.flush();
            } catch (IOException e) {
                L.e(TAG, "write message failed!", e);
            }
        }
    }


    @Override
    public void closeSocket() {
        // Close errors are ignored and the field is cleared either way, so later writeBytes calls
        // do nothing.
        Socket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ;
            }
            this.socket = null;
        }
    }

}
