/*
 * Wraps a java_websocket client for the IM connection. connectTo builds a client, over an SSL
 * socket for wss URLs, and starts connecting; the inner client's callbacks run on the library's
 * thread and re-post their work onto the Handler of the thread that constructed this object.
 * Incoming text frames are parsed as JSON and dispatched by their "type" code to
 * NSIMCommEventListener methods, and a login-result packet also marks the connection as fully
 * connected. The state shared across these paths is mWebSocketClient, the current client, and
 * mConnected; message, close and error callbacks from any other client are ignored. Outgoing
 * heartbeat, input-status and read packets are sent only while a client exists.
 */
package com.obvivex.appnest.imsdk.net.impl.msgapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.imsdk.listener.NSIMCommEventListener;
import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.bean.NSGroupChangedNotify;
import com.obvivex.appnest.imsdk.store.bean.NSUserStatusInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessage;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class NSWebsocketImpl {
    // packet type
    public static final int PACKETYPE_LoginResult = 0;
    public static final int PACKETYPE_NormalMessage = 1;
    public static final int PACKETYPE_GroupMemberChanged = 2;
    public static final int PACKETYPE_MsgReaded = 3;
    public static final int PACKETYPE_InputStatusChanged = 4;
    /**
     * Values of the "type" field in every JSON packet, both the ones sent here or by
     * NSStatusApiImpl and the ones processWebsocketData switches on.
     */
    public static final int PACKETYPE_Heartbeat = 5;
    public static final int PACKETYPE_OnlineStatusChanged = 6;
    public static final int PACKETYPE_KickOff = 7;

    private static final String TAG = "WebsocketImpl";
    /**
     * Passed to the WebSocketClient constructor as its connect timeout in milliseconds, so 10000
     * is ten seconds.
     */
    public static final int connectTimeout = 10000;
    /**
     * Current client, or null when there is none; callbacks compare their own identity with it to
     * drop events from clients that were replaced or closed.
     */
    private WebSocketClient mWebSocketClient;
    /**
     * Built on the first wss connect and reused for every later one.
     */
    private SSLSocketFactory mSSLSocketFactory;
    /**
     * Bound to the constructing thread's Looper; socket events are posted here so state changes
     * and listener calls happen on that one thread.
     */
    private Handler mWorkerHandler;
    private NSIMCommEventListener mListener;
    /**
     * Set true only when a login-result packet arrives and cleared by connectTo and close;
     * isConnected needs it together with a non-null client.
     */
    private boolean mConnected;

    public void setListener(NSIMCommEventListener listener) {
        this.mListener = listener;
    }

    public NSWebsocketImpl() {
        // Throws IllegalStateException on the main thread, so the handler always belongs to some
        // other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(getClass().getName() + " must init in worker thread !!");
        }

        // Looper.prepare throws if the thread already has a Looper, hence the check; without a
        // Looper the Handler below could not be created.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        mWorkerHandler = new Handler(Looper.myLooper());
    }

    // connect websocket server
    public void connectTo(String url) {
        // Returns without connecting and without notifying the listener when HttpUtils reports a
        // Wi-Fi proxy.
        if (HttpUtils.isWifiProxy()) {
            return;
        }
        // Reset so the new client counts as connecting until its login result arrives.
        mConnected = false;
        NSIMLog.d(TAG + ":connect to " + url);

        try {
            // Any exception from the listener, including one from a listener that was never set,
            // is only printed and the connect continues.
            mListener.IMComm_onConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URI uri = new URI(url);
            // Assigned before connect() so isConnecting reports true at once and the new client's
            // callbacks match this field; headers are null and Draft_6455 is the RFC 6455
            // protocol.
            mWebSocketClient = new NSAndroidWebsocketClient(uri, new Draft_6455(), null, connectTimeout);
            if (url.startsWith("wss:")) {
                try {
                    if (mSSLSocketFactory == null) {
                        // The factory argument is the negation of
                        // NSSDKApplication.caCertificateVerify; an IOException while creating the
                        // socket is printed and connect() still runs.
                        mSSLSocketFactory = NSWebSocketSSLFactory.getSSLSocketFactory(!NSSDKApplication.caCertificateVerify);
                    }
                    mWebSocketClient.setSocket(mSSLSocketFactory.createSocket());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // connect() returns at once; the outcome arrives later through onOpen, onError or
            // onClose on the library's thread.
            mWebSocketClient.connect();
        } catch (URISyntaxException e1) {
            // A malformed URL is only logged, after the listener has already been told that a
            // connect started.
            Log.e(TAG, e1.getMessage());
        } catch (NullPointerException e2) {
            // 此处有可能为空
            Log.e(TAG, "mWebSocketClient=" + mWebSocketClient + "，e2=" + e2.getMessage());
            // Retries the whole connect only when the NullPointerException happened before the
            // client was assigned.
            if (mWebSocketClient == null) {
                connectTo(url);
            }
        } catch (Exception e3) {
            // 其他情况
            e3.printStackTrace();
            Log.e(TAG, e3.getMessage());
        }
    }

    /**
     * Sends {"type":5}; sending on a client that is not open throws, and the exception is caught
     * and printed.
     */
    public void sendHeartbeat() {
        if (mWebSocketClient != null) {
            try {
                NSIMLog.d(TAG, "send Heartbeat");
                JSONObject json = new JSONObject();
                NSIMJsonUtil.putInt(json, "type", PACKETYPE_Heartbeat);
                mWebSocketClient.send(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The body is sent unchanged; NSStatusApiImpl builds it as JSON with the input-status type.
     */
    public void sendInputStatusNotify(String body) {
        if (mWebSocketClient != null) {
            try {
                NSIMLog.d(TAG, "send InputStatusNotify");
                mWebSocketClient.send(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessageMessageReaded(String body) {
        if (mWebSocketClient != null) {
            try {
                NSIMLog.d(TAG, "send MessageReaded: " + body);
                mWebSocketClient.send(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // Clears the field before closing, so callbacks from c no longer match the current client
        // and are dropped.
        NSIMLog.d(TAG, "close client start mWebSocketClient=" + mWebSocketClient);
        mConnected = false;
        final WebSocketClient c = mWebSocketClient;
        if (c != null) {
            mWebSocketClient = null;
            NSIMLog.d(TAG, "close client c=" + c);
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The posted onDisconnected runs later on the worker thread and acts only if a client
            // is current by then.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDisconnected();
                }
            });
        }
    }

    /**
     * Called with false from onError when the socket never opened; clearing the client then leaves
     * the state neither connecting nor connected.
     */
    public void onConnected(boolean success) {
        NSIMLog.d(TAG, "onConnected, success = " + success);

        if (mListener == null)
            return;

        try {
            mListener.IMComm_onConnectResult(success);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!success) {
            mWebSocketClient = null;
        }
    }

    public void onDisconnected() {
        NSIMLog.d(TAG, "onDisconnected " + mWebSocketClient);

        // Makes repeated close and error events harmless: only the first one that finds a current
        // client notifies the listener.
        if (mWebSocketClient == null)
            return;

        mWebSocketClient = null;

        try {
            if (mListener != null)
                mListener.IMComm_onConnectionClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        Log.d(TAG, "isConnected mWebSocketClient=" + mWebSocketClient + ",mConnected=" + mConnected);
        // A client alone only means connecting; connected also needs the login result that sets
        // mConnected.
        return mWebSocketClient != null && mConnected;
    }

    public boolean isConnecting() {
        return mWebSocketClient != null && !mConnected;
    }

    public void onWebsocketData(WebSocketClient source, String data) {
        // Drops data from a client that was replaced between the post in onMessage and this run.
        if (source != mWebSocketClient)
            return;

        try {
            if (mListener != null) {
                // Packets are skipped entirely while no listener is set, and listener exceptions
                // are caught so one bad packet does not affect later ones.
                processWebsocketData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void processWebsocketData(String data) {
        JSONObject json = NSIMJsonUtil.string2JsonObject(data);
        int type = NSIMJsonUtil.getInt(json, "type");

        switch (type) {
            case PACKETYPE_LoginResult:
                // The listener is called before mConnected is set, so isConnected still returns
                // false inside IMComm_onLoginResult; mConnected becomes true whatever the result
                // value is.
                processLoginResult(json);
                NSIMLog.d(TAG, "Connected");
                mConnected = true;
                break;
            case PACKETYPE_NormalMessage:
                processNormalMessage(json);
                break;
            case PACKETYPE_GroupMemberChanged:
                processGroupMemberChanged(json);
                break;
            case PACKETYPE_MsgReaded:
                processMsgReaded(json);
                break;
            case PACKETYPE_InputStatusChanged:
                processInputStatusChanged(json);
                break;
            case PACKETYPE_OnlineStatusChanged:
                processOnlineStatusChanged(json);
                break;
            case PACKETYPE_KickOff:
                processKickOff(json);
                break;
            case PACKETYPE_Heartbeat:
                // The heartbeat reply is passed to the listener as the raw JSON object.
                mListener.IMComm_onHeartbeat(json);
                break;
            default:
                // The whole raw text is logged so that unknown packets can be inspected.
                NSIMLog.e(TAG, "unknown pakcet type : " + data);
                break;
        }

    }

    private void processLoginResult(JSONObject json) {
        int result = NSIMJsonUtil.getInt(json, "result");
        String msg = NSIMJsonUtil.getString(json, "msg");
        mListener.IMComm_onLoginResult(result, msg);
    }

    private void processKickOff(JSONObject json) {
        int result = NSIMJsonUtil.getInt(json, "result");
        mListener.IMComm_onKickOff(result);
    }

    private void processNormalMessage(JSONObject json) {
        if (json != null) {
            // fastjson maps the packet's fields onto the message bean; content and extend arrive
            // base64-encoded and are decoded in place below, only when non-empty.
            NSSecretIMCommNormalMessage nsNormalMessage = JSON.parseObject(json.toString(), NSSecretIMCommNormalMessage.class);

            if (mListener != null) {
                if (NSIMStringUtils.areNotEmpty(nsNormalMessage.getContent())) {
                    String content_decode = NSIMUtil.base64Decode(nsNormalMessage.getContent());
                    nsNormalMessage.setContent(content_decode);
                }

                if (NSIMStringUtils.areNotEmpty(nsNormalMessage.getExtend())) {
                    String extend_decode = NSIMUtil.base64Decode(nsNormalMessage.getExtend());
                    nsNormalMessage.setExtend(extend_decode);
                }

                mListener.IMComm_onNormalMessage(nsNormalMessage);
            }

            // 记录收到最后一条消息的时间
            NSIMCommService.getInstance().setLastReceiveMsgTimestamp();
        }
    }

    private void processGroupMemberChanged(JSONObject json) {
        if (json != null) {
            NSGroupChangedNotify nsGroupChangedNotify = new NSGroupChangedNotify();
            // Only this packet type is dispatched here, so the copied type is always
            // PACKETYPE_GroupMemberChanged, which is 2.
            nsGroupChangedNotify.setType(NSIMJsonUtil.getInt(json, "type"));
            nsGroupChangedNotify.setGroupId(NSIMJsonUtil.getLong(json, "groupid"));
            nsGroupChangedNotify.setChangedType(NSIMJsonUtil.getInt(json, "changedtype"));
            nsGroupChangedNotify.setBlockStatus(NSIMJsonUtil.getInt(json, "blockstatus"));
            mListener.IMComm_onGroupMemberChanged(nsGroupChangedNotify);
        }
    }

    private void processInputStatusChanged(JSONObject json) {

    }

    private void processOnlineStatusChanged(JSONObject json) {
        if (json != null) {
            // Missing fields default to 0; all four values overwrite the stored status object, or
            // a new one when none is stored.
            int pc = NSIMJsonUtil.getInt(json, "pc", 0);
            int mobile = NSIMJsonUtil.getInt(json, "mobile", 0);
            int status = NSIMJsonUtil.getInt(json, "status", 0);
            int mute = NSIMJsonUtil.getInt(json, "mute", 0);
            NSUserStatusInfo statusInfo = NSIMGlobal.getInstance().getStatusInfo();
            if (statusInfo == null) {
                statusInfo = new NSUserStatusInfo();
            }
            statusInfo.setPc(pc);
            statusInfo.setMobile(mobile);
            statusInfo.setMute(mute);
            statusInfo.setStatus(status);
            // Stored back in the NSIMGlobal singleton; the listener call below carries no data, so
            // readers fetch the status from there.
            NSIMGlobal.getInstance().setStatusInfo(statusInfo);
        }
        // Runs even when json is null, after the stored status has been left unchanged.
        mListener.IMComm_onOnlineStatusChanged();
    }

    private void processMsgReaded(JSONObject json) {
        if (json != null) {
            // Missing fields default to 0, and all six values are passed to the listener in the
            // order read.
            long accountId = NSIMJsonUtil.getLong(json, "accountid", 0L);
            long session_id = NSIMJsonUtil.getLong(json, "sessionid", 0L);
            long maxMsgId = NSIMJsonUtil.getLong(json, "maxmsgid", 0L);
            long timestamp = NSIMJsonUtil.getLong(json, "timestamp", 0L);
            int isGroup = NSIMJsonUtil.getInt(json, "isgroup", 0);
            int priMsg = NSIMJsonUtil.getInt(json, "primsg", 0);
            mListener.IMComm_onMsgReaded(accountId, session_id, maxMsgId, timestamp, isGroup, priMsg);
        }
    }

    /**
     * Runs its callbacks on the library's thread; each one checks that it is still the outer
     * current client and posts its work to mWorkerHandler.
     */
    class NSAndroidWebsocketClient extends WebSocketClient {
        /**
         * Becomes true in onOpen, which lets onError tell a failed connect from a drop after the
         * socket opened.
         */
        boolean mIsSocketConnected = false;

        public NSAndroidWebsocketClient(URI url, Draft d, Map<String, String> headers, int timeout) {
            super(url, d, headers, timeout);
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            NSIMLog.d(TAG, "onOpen");
            mIsSocketConnected = true;
        }

        @Override
        public void onMessage(final String message) {

            NSIMLog.d(TAG, "onMessage: " + message);
            if (NSWebsocketImpl.this.mWebSocketClient == this) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onWebsocketData(NSAndroidWebsocketClient.this, message);
                    }
                });

            }
        }

        @Override
        public void onClose(int code, final String reason, boolean remote) {
            NSIMLog.d(TAG, "onClose ,reason=" + reason + ",remote=" + remote);
            if (NSWebsocketImpl.this.mWebSocketClient == this) {
                NSIMLog.d(TAG + ":onClose ,reason=" + reason);
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because close or a new connectTo may replace the client
                        // between the post and this run.
                        if (NSWebsocketImpl.this.mWebSocketClient == NSAndroidWebsocketClient.this) {
                            onDisconnected();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final Exception e) {
            NSIMLog.d(TAG, "onError " + e);
            e.printStackTrace();
            if (NSWebsocketImpl.this.mWebSocketClient == this) {
                NSIMLog.d(TAG + ":onError: " + e.getMessage());
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // mWebSocketClient may be null by the time this runs, so the logging
                            // is wrapped in a try.
                            Log.d(TAG, "onError mIsSocketConnected=" + mIsSocketConnected + ",mWebSocketClient=" + mWebSocketClient.toString() + ",NSAndroidWebsocketClient.this=" + toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (NSWebsocketImpl.this.mWebSocketClient == NSAndroidWebsocketClient.this) {
                            // For example, a TLS handshake that fails before onOpen leaves the
                            // flag false and reports connect result false; an error after opening
                            // is reported as the connection closing.
                            if (!mIsSocketConnected) {
                                onConnected(false);
                            } else {
                                onDisconnected();
                            }
                        }
                    }
                });
            }
        }

    }
}
