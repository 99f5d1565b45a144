/*
 * Keeps one OkHttp WebSocket open to a push host, reconnects after failures, and turns incoming
 * binary frames into event-bus events. The constructor subscribes to bus event 2007 for outgoing
 * data, registers a network broadcast receiver and makes a first connection attempt;
 * setSecurityKey and then setHost supply what buildWsUrl needs, and setHost rebuilds the request
 * and reconnects. The state field and the webSocket reference are shared by the public methods,
 * the listener callbacks and the delayed retry. retryCount, autoRetry and connectionCallback tie
 * retries to a caller waiting in waitforWsConnected.
 */
package com.valvirex.sdk.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.sdk.module.session.SdkConfig;
import com.valvirex.util.Booleans;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PushManager extends WebSocketListener {

    /**
     * Built once when the class loads, from the platform default trust store; shared by the SSL
     * context and the OkHttp builder, and null if no X509 manager is found.
     */
    private static final X509TrustManager TRUST_MANAGER = systemTrustManager();

    public static final TrustManager[] TRUST_MANAGERS = new TrustManager[]{TRUST_MANAGER};

    private Disposable retryDisposable;
    private OkHttpClient client;
    private WebSocket webSocket;
    private String host;
    /**
     * Starts empty, so connectWebSocket refuses to connect until setSecurityKey supplies a key.
     */
    private String securityKey = "";
    private int retryCount;
    /**
     * Holds one of the three STATE_ constants; their numeric values carry no order.
     */
    private int state = STATE_DISCONNECTED;

    /**
     * Cleared when the host or key is missing; set by setHost, waitforWsConnected and
     * disconnectWS(true). onFailure, sendMessage and the network receiver retry only while it is
     * true.
     */
    private boolean autoRetry = true;

    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 0;
    private static final int STATE_DISCONNECTED = 2;
    private static final String TAG = "PushManager";

    /**
     * One-shot: each path that reports a result clears it, so a waiting caller is answered at most
     * once.
     */
    private ConnectionCallback connectionCallback;
    private Lock connectionLock;
    /**
     * Created in setHost once a host is set, and rebuilt from the current URL in connectWebSocket.
     */
    private Request request;

    private final EventBus2 eventBus;
    private SdkConfig config;
    /**
     * Its localAddress() supplies the address reported when the socket opens.
     */
    private LocalAddressInterceptor interceptor;
    private Context context;

    @Inject
    public PushManager(Context context, EventBus2 eventBus, SdkConfig config) {
        // Order matters: the lock and interceptor must exist before connectWebSocket runs. With no
        // host yet, this first attempt stops at the network or host check, and the host check
        // turns autoRetry off until setHost runs.
        L.i(TAG, "init");
        this.eventBus = eventBus;
        this.config = config;
        this.context = context;
        connectionLock = new ReentrantLock();
        interceptor = new LocalAddressInterceptor();
        registerListeners();
        connectWebSocket();

        // Posted only after the first connection attempt has returned.
        eventBus.post(SdkEvent.obtain(4163));
    }


    /**
     * connect the WebSocket
     */
    private synchronized void connectWebSocket() {
        // The method is synchronized, so delayed retries, setHost and the network receiver cannot
        // build clients or sockets at the same time.
        L.i(TAG, "connectWebSocket");
        // Each of the three early exits marks the state disconnected and answers a waiting
        // callback with failure. Only the missing-network exit leaves autoRetry on, so a later
        // connectivity broadcast can still retry.
        if (!isNetworkConnected()) {
            state = STATE_DISCONNECTED;
            if (connectionCallback != null) {
                connectionCallback.onConnected(false, "network unavailable");
                connectionCallback = null;
            }
            L.i(TAG, "network unavailable");
            return;
        }
        String wsURL = buildWsUrl();
        if (TextUtils.isEmpty(wsURL)) {
            state = STATE_DISCONNECTED;
            if (connectionCallback != null) {
                connectionCallback.onConnected(false, "host unavailable");
                connectionCallback = null;
            }
            autoRetry = false;
            L.i(TAG, "host unavailable");
            return;
        }

        if (TextUtils.isEmpty(securityKey)) {
            state = STATE_DISCONNECTED;
            if (connectionCallback != null) {
                connectionCallback.onConnected(false, "sk null, please login");
                connectionCallback = null;
            }
            autoRetry = false;
            L.i(TAG, "sk null, please login");
            return;
        }

        // A socket that is open or opening is left alone, so repeated calls from retries and the
        // network receiver do not stack up connections.
        if (state != STATE_CONNECTED && state != STATE_CONNECTING) {
            if (client != null) {
                // Cancels calls still queued on the old client and derives a new client from its
                // builder, which keeps the same pool, dispatcher and settings.
                client.dispatcher().cancelAll();
                client = client.newBuilder().build();
            } else {
                // First connect only: one idle connection kept up to 30 minutes, and a
                // single-thread dispatcher capped at 2 calls in total and 1 per host.
                ConnectionPool pool = new ConnectionPool(1, 30, TimeUnit.MINUTES);
                Dispatcher dispatcher = new Dispatcher(Executors.newSingleThreadExecutor(r -> newConnectionThread(r)));
                dispatcher.setIdleCallback(() -> onDispatcherIdle());
                dispatcher.setMaxRequests(2);
                dispatcher.setMaxRequestsPerHost(1);
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, TRUST_MANAGERS, new SecureRandom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Liveness rests on the 10-second ping interval rather than on the 5-hour read
                // timeout; connects and writes give up after 5 seconds.
                client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .connectionPool(pool)
                        .followSslRedirects(true)
                        .sslSocketFactory(sslContext != null ? sslContext.getSocketFactory() : null, TRUST_MANAGER)
                        .connectionSpecs(Arrays.asList(
                                ConnectionSpec.MODERN_TLS,
                                ConnectionSpec.COMPATIBLE_TLS,
                                ConnectionSpec.CLEARTEXT
                        ))
                        .dns(Dns.SYSTEM)
                        .hostnameVerifier((hostname, session) -> verifyHostname(hostname, session))
                        .dispatcher(dispatcher)
                        .readTimeout(5, TimeUnit.HOURS)
                        .pingInterval(10, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .build();
            }

            if (request != null) {
                request = new Request.Builder().url(wsURL).build();
            }

            // The state becomes CONNECTING before newWebSocket so a concurrent call sees an
            // attempt in progress; onOpen or onFailure later moves it on. Any exception here
            // resets the state and schedules a retry.
            try {
                connectionLock.lockInterruptibly();
                state = STATE_CONNECTING;
                L.i(TAG, "connect, host : " + request.url().host());
                webSocket = client.newWebSocket(request, this);
            } catch (Exception e) {
                state = STATE_DISCONNECTED;
                retryConnect();
                L.e(TAG, "connect failure : " + e.getMessage());
            } finally {
                connectionLock.unlock();
            }
        }
    }

    /**
     * Delegates to the platform default HTTPS hostname verifier.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    // the platform's default X509 trust manager
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509 manager the factory yields; null if there is none or the
            // factory throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Thread newConnectionThread(Runnable r) {
        return new Thread(r, "ws connection");
    }

    /**
     * Runs when the dispatcher has no running or queued calls left.
     */
    private static void onDispatcherIdle() {
        L.i(TAG, "all ws gone");
    }


    private void registerListeners() {
        CompositeDisposable disposable = new CompositeDisposable();
        // Every event 2007 on the bus is handed to sendMessage; errors in the stream are only
        // logged.
        disposable.add(eventBus.toObservable(2007).subscribe(this::sendMessage, PushManager::logSendError));

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Wi-Fi state and connectivity broadcasts reach networkReceiver, which retries when a
        // network comes up.
        context.registerReceiver(networkReceiver, filter);
    }

    private static void logSendError(Throwable throwable) throws Exception {
        L.i(TAG, "WS_TO_SEND got an error: " + throwable.getMessage());
    }

    /**
     * set the security key used in the websocket URL
     *
     * @param securityKey key sent with the websocket URL
     */
    public void setSecurityKey(String securityKey) {
        // Only stored: it takes effect at the next URL built by buildWsUrl, so it should be set
        // before setHost.
        this.securityKey = securityKey;
    }


    /**
     * set the host of websocket and reconnect or stop existing websocket connection
     *
     * @param host websocket host
     */
    public void setHost(String host) {
        // Re-enables the autoRetry that a missing host or key may have cleared.
        this.host = host;
        autoRetry = true;

        String wsURL = buildWsUrl();
        // The request is rebuilt only for a non-empty host; with an empty host, buildWsUrl returns
        // an empty string and connectWebSocket stops at its host check.
        if (!TextUtils.isEmpty(host)) {
            request = new Request.Builder().url(wsURL).build();
        }
        // An open or pending socket is closed first, so the connection to the new host replaces it
        // instead of running beside it.
        if (state != STATE_DISCONNECTED) {
            L.i(TAG, "stop the old one");
            closeWebSocket();
        }

        L.i(TAG, "host is set, connect WebSocket");
        connectWebSocket();
    }

    private void closeWebSocket() {
        // Reset even when already disconnected, so the next retry sequence starts from 0.
        retryCount = 0;
        if (state == STATE_DISCONNECTED) {
            return;
        }

        if (client != null) {
            client.dispatcher().cancelAll();
        }
        // close returns false when the socket is already closing or closed; onClosed is then
        // called directly so the disconnected event still goes out.
        if (webSocket != null && !webSocket.close(1000, "success")) {
            onClosed(webSocket, 1001, "fail");
        }
        state = STATE_DISCONNECTED;
    }


    /**
     * Returns an empty string with no host, which callers treat as host unavailable. A sigver that
     * is empty, starts with "{" or ends with "}" is sent as empty. Example: host H, key K and
     * sigver "{v}" give H/websocket/message?securityKey=K&sigver=.
     */
    private String buildWsUrl() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String sigver = config.getSigver();
        if (TextUtils.isEmpty(sigver) || sigver.startsWith("{") || sigver.endsWith("}")) {
            sigver = "";
        }

        String wsURL = String.format("%s/websocket/message?securityKey=%s&sigver=%s", host, securityKey, sigver);
        // The logged URL repeats the same format with the key replaced by ***.
        L.i(TAG, "wsURL:" + String.format("%s/websocket/message?securityKey=%s&sigver=%s", host, "***", sigver));
        return wsURL;
    }

    /**
     * disconnect websocket
     */
    public void disconnectWS(boolean retry) {
        L.e(TAG, "disconnect ws called");
        // retry decides whether later failures, failed sends and network changes may reconnect; a
        // pending delayed retry is cancelled either way.
        autoRetry = retry;

        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }

        if (client != null) {
            client.dispatcher().cancelAll();
        }
        // Skipped when already disconnected. A refused close falls back to onClosed, which still
        // treats the socket as current because webSocket is cleared only afterwards.
        if (webSocket != null && state != STATE_DISCONNECTED && !webSocket.close(1000, "bye")) {
            onClosed(webSocket, 1001, "failure");
        }
        webSocket = null;
    }

    /**
     * @return true if we have successfully established a WebSocket connection
     */
    public boolean isWSActive() {
        return state == STATE_CONNECTED;
    }


    /**
     * handle a successfully opened websocket
     */
    private void handleWSConnected(InetAddress localAddress) {
        // Cancels any pending delayed retry, posts event 2000 with the local address and answers a
        // waiting callback with success.
        L.i(TAG, "handleWSConnected local address: " + localAddress.getHostAddress());
        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }

        eventBus.post(SdkEvent.obtain(2000,
                Booleans.b2i(true), localAddress));

        // Reset so the next failure starts the retry sequence from 0.
        retryCount = 0;

        if (connectionCallback != null) {
            L.i(TAG, "Websocket connected. can call");
            connectionCallback.onConnected(true, "success");
            connectionCallback = null;
        }
    }

    /**
     * Posts event 2000 with a false flag and no address; every close and failure path for the
     * current socket sends it.
     */
    private void sendConnectionState() {
        eventBus.post(SdkEvent.obtain(2000,
                Booleans.b2i(false)));
    }

    /**
     * Continues from the current count, which is reset on connect, on close and in waitforWsConnected.
     */
    private void retryConnect() {
        // Passes the value before incrementing: the first call after a reset passes 0.
        doRetry(retryCount++);
    }

    private void doRetry(int retry) {
        L.i(TAG, "doRetry");
        // Only a value of exactly 3 stops the chain, and then only a waiting callback hears
        // "timeout". Any other value, including those above 3, cancels a pending retry and calls
        // connectWebSocket after 3 seconds. Example: after waitforWsConnected resets the count,
        // calls pass 0, 1 and 2 and schedule three attempts; a third failure passes 3 and reports
        // timeout.
        if (retry == 3) {
            if (connectionCallback != null) {
                connectionCallback.onConnected(false, "timeout");
                connectionCallback = null;
            }
        } else {
            if (retryDisposable != null && !retryDisposable.isDisposed()) {
                retryDisposable.dispose();
            }
            // delay runs the retry on RxJava's computation scheduler, not on the caller's thread;
            // the synchronized connectWebSocket keeps it apart from other attempts.
            retryDisposable = Observable.just(0).delay(3, TimeUnit.SECONDS).subscribe((Integer it) -> {
                L.i(TAG, "do retry: " + retry);
                connectWebSocket();
            }, PushManager::logRetryError);
        }
    }

    private static void logRetryError(Throwable throwable) throws Exception {
        L.i(TAG, throwable.getMessage());
    }

    private boolean isStale(WebSocket ws) {
        // A callback is stale when it comes from a socket other than the current one; with no
        // current socket nothing counts as stale, so late callbacks still reset the state.
        return this.webSocket != null && ws != this.webSocket;
    }

    /**
     * wait for webSocket's connect result
     *
     * @param connectionCallback receives the connect result
     */
    public void waitforWsConnected(ConnectionCallback connectionCallback) {
        // Already connected: answers at once and leaves the stored callback and retry count
        // untouched.
        if (state == STATE_CONNECTED) {
            connectionCallback.onConnected(true, "success");
            return;
        }
        // Otherwise stores the callback, restarts the retry count and turns autoRetry on before
        // the first retry, which connects after 3 seconds.
        this.connectionCallback = connectionCallback;
        retryCount = 0;
        autoRetry = true;
        retryConnect();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        L.i(TAG, "open status: CONNECTED");
        // Stored so isStale rejects callbacks from any older socket.
        this.webSocket = webSocket;
        this.state = STATE_CONNECTED;
        handleWSConnected(interceptor.localAddress());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Text frames are only logged; every dispatch goes through binary frames.
        L.i(TAG, "onMessage text: " + text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // The first byte is the category. Categories 1 and 225 pass the whole frame on; for the
        // rest the second byte must be 0 and both header bytes are stripped, otherwise the frame
        // is dropped. Example: bytes 02 00 68 69 dispatch category 2 with the text "hi".
        int code = bytes.getByte(0) & 0xFF;
        if (isSpecialCategory(code)) {
            dispatchMessage(code, bytes);
        } else {
            // skip the two header bytes
            if (bytes.getByte(1) == 0) {
                dispatchMessage(code, bytes.substring(2));
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // Answers the peer's close at once, even for a stale socket, so its closing handshake
        // completes.
        webSocket.close(1000, null);
        if (isStale(webSocket)) {
            return;
        }
        sendConnectionState();
        L.i(TAG, "onClosing, code : " + code + "， reason : " + reason);
        this.webSocket = null;
        this.state = STATE_DISCONNECTED;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if (isStale(webSocket)) {
            return;
        }
        sendConnectionState();
        L.i(TAG, "onClosed, code : " + code + "， reason : " + reason);
        //user already login from other device
        if (code == 4001) {
            Log.i(TAG, "Websocket LOGIN FROM OTHER DEVICE received!");
            eventBus.dispatch(SdkEvent.obtain(2006, null));
        } else if (code == 4003) {
            Log.i(TAG, "Websocket WS INVALID SEC KEY received!");
            eventBus.dispatch(SdkEvent.obtain(2006, null));
        }
        // Every close reaching this point, 4001 and 4003 included, clears the socket and marks the
        // state disconnected; onClosed never schedules a retry.
        this.webSocket = null;
        this.state = STATE_DISCONNECTED;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        L.i(TAG, "onFailure retry: " + autoRetry + " message: " + t.getMessage());
        // Resets the state and, if autoRetry is set, schedules the next retry.
        webSocket.cancel();
        // The cancel above runs before this test, so an outdated socket is torn down too, but only
        // the current one changes state, posts the event or retries.
        if (isStale(webSocket)) {
            return;
        }
        this.webSocket = null;
        this.state = STATE_DISCONNECTED;
        sendConnectionState();
        if (autoRetry) {
            retryConnect();
        }
    }


    private void sendMessage(SdkEvent sdkEvent) {
        // Only String and byte[] payloads are sent, a String as a binary UTF-8 frame rather than a
        // text frame; any other payload leaves ret false. A failed or skipped send with autoRetry
        // on advances the retry count like a connection failure.
        L.i(TAG, "sendMessage what: " + sdkEvent.getWhat());

        boolean ret = false;
        if (sdkEvent.getData() instanceof String) {
            ByteString ws_message = ByteString.encodeUtf8((String) sdkEvent.getData());
            ret = webSocket != null && webSocket.send(ws_message);
        } else if (sdkEvent.getData() instanceof byte[]) {
            byte[] temp = (byte[]) sdkEvent.getData();
            L.i(TAG, "send message:: " + temp.length);
            ByteString wsMsg = ByteString.of(temp);
            ret = webSocket != null && webSocket.send(wsMsg);
        }
        if (!ret && autoRetry) {
            retryConnect();
        }
    }

    private boolean isSpecialCategory(int msgType) {
        return msgType == 1 || msgType == 225;
    }

    private void dispatchMessage(int category, ByteString byteString) {

        L.i(TAG, "category: " + category);

        // Categories 1 and 225 go out as event 2005 with raw bytes; 2, 3 and 20 go out as events
        // 2002, 2003 and 2004 with UTF-8 text; any other category is logged and dropped.
        switch (category) {

            case 225:
            case 1:
                eventBus.dispatch(SdkEvent.obtain(2005, byteString.toByteArray()));
                break;
            case 2:
                eventBus.dispatch(SdkEvent.obtain(2002, byteString.utf8()));
                break;
            case 3:
                eventBus.dispatch(SdkEvent.obtain(2003, byteString.utf8()));
                break;
            case 20:
                eventBus.dispatch(SdkEvent.obtain(2004, byteString.utf8()));
                break;
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                L.i(TAG, "wifiState changed : " + intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, 0));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                L.i(TAG, "retry: " + autoRetry + ", networkInfo : " + networkInfo);
                // Only a connected network with autoRetry on triggers a retry; Wi-Fi state changes
                // are only logged.
                if (networkInfo != null && autoRetry && networkInfo.isConnected()) {
                    retryConnect();
                }
            }
        }
    };


    private boolean isNetworkConnected() {
        // False when there is no context, no connectivity service or no active network.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    L.i(TAG, "isNetworkConnected : " + activeNetwork.isConnected());
                    return activeNetwork.isConnected();
                }
            }
        }
        return false;
    }

    public interface ConnectionCallback {
        /**
         * Receives true with "success", or false with a short reason such as "timeout" or "network
         * unavailable".
         */
        void onConnected(boolean conected, String msg);
    }
}
