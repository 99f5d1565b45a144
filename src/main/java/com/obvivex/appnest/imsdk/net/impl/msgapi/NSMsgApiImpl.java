/*
 * Sends JSON requests to the IM server over HTTP and hands each parsed answer back to a callback.
 * post() queues the work on a single-thread executor; postSync() builds the request, runs it and
 * reads the body. The anonymous task in post() then turns a null or incomplete answer into a
 * result code and message. One OkHttpClient and one executor live in a lazily created singleton.
 * release() stops that executor, and the next getInstance() builds both again.
 */
package com.obvivex.appnest.imsdk.net.impl.msgapi;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP side of the IM server: JSON requests POSTed to &lt;api url&gt;&lt;path&gt; with the header
 * File_Acl "account,skey"; the answer is a JSON object with "result" (0 = success) and "msg".
 * Requests run one after another on the "IM-http" thread; results are handed back there.
 */
public class NSMsgApiImpl {

    private static final String TAG = "NSMsgApiImpl";
    /**
     * The same media type is used for every request body.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /** result code of a request that never got an answer */
    public static final int RESULT_NET_ERROR = 5001;

    /**
     * This singleton is guarded by the class lock in getInstance() and release().
     */
    private static NSMsgApiImpl instance;

    private final OkHttpClient client;
    private final ExecutorService executor;

    /**
     * rsp is never null here, because post() substitutes an empty JSONObject when no answer was
     * parsed.
     */
    public interface ApiCallback {
        void onResult(int code, String msg, JSONObject rsp);
    }

    public static synchronized NSMsgApiImpl getInstance() {
        if (instance == null) {
            instance = new NSMsgApiImpl();
        }
        return instance;
    }

    /**
     * shutdownNow interrupts the request that is running and drops the queued ones, so their
     * callbacks never fire.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    private NSMsgApiImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // The flag is read only once, when the singleton is built, so a later change takes effect
        // only after release() and a new getInstance().
        if (!NSSDKApplication.caCertificateVerify) {
            trustAll(builder);
        }
        client = builder.build();
        // A single worker thread means requests run one at a time, in the order post() was called.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Other callers share this client, so they also share its timeouts and TLS setup.
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * POSTs body to apiUrl + path on the IM-http thread and hands the parsed answer to callback.
     */
    public void post(final String apiUrl, final String path, final JSONObject body, final ApiCallback callback) {
        // Once release() has shut this executor down, calling post() through an old reference
        // throws RejectedExecutionException.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject rsp = postSync(apiUrl, path, body);
                // A missing answer or a missing "result" field both give 5001. For example,
                // {"result":0,"msg":"ok"} gives code 0 and msg "ok".
                int code = rsp == null ? RESULT_NET_ERROR : rsp.optInt("result", RESULT_NET_ERROR);
                String msg = rsp == null ? "network error" : rsp.optString("msg", "");
                if (callback != null) {
                    // An exception thrown by the callback is only logged, so it does not propagate
                    // out of the executor task.
                    try {
                        callback.onResult(code, msg, rsp == null ? new JSONObject() : rsp);
                    } catch (Exception e) {
                        NSIMLog.e(TAG, e);
                    }
                }
            }
        });
    }

    /** The answer object, null when the server could not be reached or did not answer JSON. */
    public JSONObject postSync(String apiUrl, String path, JSONObject body) {
        // Any failure, whether network, a malformed URL or a body that is not JSON, ends in the
        // catch below and returns null.
        try {
            // The header is built at send time from the global account id and key, joined by a
            // comma. For example, account 1001 with key k gives "1001,k".
            Request request = new Request.Builder()
                    .url(apiUrl + path)
                    .header("File_Acl", NSIMGlobal.getInstance().getmAccountid() + "," + NSIMGlobal.getInstance().getmSkey())
                    .post(RequestBody.create(JSON_TYPE, body.toString()))
                    .build();
            // This is a blocking call, so it holds the worker thread for up to 15 s to connect
            // plus 30 s per read.
            Response response = client.newCall(request).execute();
            try {
                // Any non-2xx status is logged with its code and treated the same as no answer.
                if (!response.isSuccessful() || response.body() == null) {
                    NSIMLog.e(TAG, path + " http " + response.code());
                    return null;
                }
                // The body can be read only once, so it is turned into a string and parsed right
                // away.
                return new JSONObject(response.body().string());
            } finally {
                // Closing in finally releases the connection on every path, including the early
                // return and a parse error.
                response.close();
            }
        } catch (Exception e) {
            NSIMLog.e(TAG, path + " " + e);
            return null;
        }
    }

    /**
     * If the TLS setup fails, the error is only logged and the builder keeps OkHttp's default TLS
     * handling.
     */
    private static void trustAll(OkHttpClient.Builder builder) {
        try {
            X509TrustManager tm = new X509TrustManager() {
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
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{tm}, new SecureRandom());
            builder.sslSocketFactory(context.getSocketFactory(), tm);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            NSIMLog.e(TAG, e);
        }
    }
}
