package com.obvivex.appnest.net.okgo;

import android.os.Handler;
import android.os.Looper;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.net.okgo.request.DeleteRequest;
import com.obvivex.appnest.net.okgo.request.GetRequest;
import com.obvivex.appnest.net.okgo.request.HeadRequest;
import com.obvivex.appnest.net.okgo.request.OptionsRequest;
import com.obvivex.appnest.net.okgo.request.PatchRequest;
import com.obvivex.appnest.net.okgo.request.PostRequest;
import com.obvivex.appnest.net.okgo.request.PutRequest;
import com.obvivex.appnest.net.okgo.request.TraceRequest;
import com.obvivex.appnest.net.okgo.request.UpLoadRequest;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP library: request factories, the shared OkHttpClient and the main-thread
 * delivery handler.
 * <p>
 * TLS: the platform trust store and host name check apply while
 * {@link NSSDKApplication#caCertificateVerify} is set (the default). A deployment whose servers use
 * self-signed certificates may turn it off; then any certificate and host name is accepted (same
 * rule as the IM websocket).
 */
public class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000;

    private Handler mDelivery;
    private OkHttpClient okHttpClient;
    private OkHttpClient okDownHttpClient;

    private OkGo() {
    }

    private static class OkGoHolder {
        private static final OkGo holder = new OkGo();
    }

    public static OkGo getInstance() {
        return OkGoHolder.holder;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> HeadRequest<T> head(String url) {
        return new HeadRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public static <T> OptionsRequest<T> options(String url) {
        return new OptionsRequest<>(url);
    }

    public static <T> PatchRequest<T> patch(String url) {
        return new PatchRequest<>(url);
    }

    public static <T> TraceRequest<T> trace(String url) {
        return new TraceRequest<>(url);
    }

    /** Block upload: POST of raw bytes (see UpLoadRequest.upBytes). */
    public static <T> UpLoadRequest<T> upload(String url) {
        return new UpLoadRequest<>(url);
    }

    /** Handler of the main thread, where callbacks are delivered. */
    public synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    /** Shared client of all requests that do not set their own. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = buildBaseClient();
        }
        return okHttpClient;
    }

    /**
     * A new client for a long-running transfer (block uploads). It shares dispatcher and
     * connection pool with the shared client, so cancelTag reaches its calls too.
     */
    public OkHttpClient creatHttpClient() {
        return getOkHttpClient().newBuilder()
                .readTimeout(DEFAULT_MILLISECONDS * 2, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS * 2, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Client for block-wise downloads (same TLS rules, longer read timeout). */
    public synchronized OkHttpClient getOkDownHttpClient() {
        if (okDownHttpClient == null) {
            okDownHttpClient = getOkHttpClient().newBuilder()
                    .readTimeout(DEFAULT_MILLISECONDS * 2, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okDownHttpClient;
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }

    private OkHttpClient buildBaseClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        if (!NSSDKApplication.caCertificateVerify) {
            try {
                X509TrustManager trustManager = new UnSafeTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                builder.hostnameVerifier(new UnSafeHostnameVerifier());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /** Accepts every server certificate (self-signed servers). */
    private static class UnSafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class UnSafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
