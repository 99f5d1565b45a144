/*
 * Sends every request through one shared OkHttpClient with a 15-second connect timeout and a
 * 30-second read timeout. Each call is queued with enqueue, so the caller's Callback receives
 * either the response or the failure.
 */
package com.obvivex.appnest.xylink.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous calls to the meeting service; answers arrive on OkHttp's threads. The app token,
 * when given, goes in the "Authorization" header as a bearer token.
 */
public class OkHttpUtils {

    /**
     * Built once when the class loads and shared by all calls, so every request reuses one
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpUtils() {
    }

    public static void post(String url, RequestBody body, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /**
     * The token comes before the url here but after it in get, so arguments must follow each
     * overload's own order.
     */
    public static void post(String appToken, String url, RequestBody body, Callback callback) {
        CLIENT.newCall(authorized(new Request.Builder().url(url).post(body), appToken).build()).enqueue(callback);
    }

    public static void get(String url, String appToken, Callback callback) {
        CLIENT.newCall(authorized(new Request.Builder().url(url).get(), appToken).build()).enqueue(callback);
    }

    private static Request.Builder authorized(Request.Builder builder, String appToken) {
        // A null or empty token sends the request with no header at all, rather than "Bearer "
        // with nothing after it.
        if (appToken != null && !appToken.isEmpty()) {
            builder.header("Authorization", "Bearer " + appToken);
        }
        return builder;
    }
}
