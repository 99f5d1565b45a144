package com.obvivex.appnest.net.okgo.request.base;

import com.obvivex.appnest.net.okgo.OkGo;
import com.obvivex.appnest.net.okgo.adapter.Call;
import com.obvivex.appnest.net.okgo.adapter.DefaultCall;
import com.obvivex.appnest.net.okgo.cache.CacheMode;
import com.obvivex.appnest.net.okgo.callback.Callback;
import com.obvivex.appnest.net.okgo.convert.Converter;
import com.obvivex.appnest.net.okgo.model.HttpHeaders;
import com.obvivex.appnest.net.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Base of all requests. T is the body type the response is converted to, R the concrete request
 * type returned by the chained setters.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {

    private static final long serialVersionUID = -7174118653689916252L;

    protected String url;
    protected String baseUrl;
    /**
     * Transient fields (client, tag, callback, converter, built request) are lost on
     * serialization. getClient then falls back to the shared client.
     */
    protected transient OkHttpClient client;
    protected transient Object tag;
    /**
     * Defaults to no caching unless cacheMode is called.
     */
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected HttpHeaders headers = new HttpHeaders();
    /** Whether the caller wants a progress indicator while the request runs. */
    protected boolean showProgress;
    /** Whether the callbacks run on the network thread instead of the main thread. */
    protected boolean doInBackground;

    protected transient okhttp3.Request mRequest;
    protected transient Callback<T> callback;
    protected transient Converter<T> converter;

    public Request(String url) {
        this.url = url;
        // baseUrl keeps the constructor URL. Nothing shown here changes it.
        this.baseUrl = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        HttpUtils.checkNotNull(client, "OkHttpClient == null");
        this.client = client;
        return (R) this;
    }

    /** Adds the headers; a header set earlier with the same name is replaced. */
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        HttpUtils.checkNotNull(converter, "converter == null");
        this.converter = converter;
        return (R) this;
    }

    public R setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return (R) this;
    }

    public R setDoInBackground(boolean doInBackground) {
        this.doInBackground = doInBackground;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getTag() {
        return tag;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public boolean isDoInBackground() {
        return doInBackground;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /** The request's own client, or the shared OkGo client. */
    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getInstance().getOkHttpClient();
    }

    public okhttp3.Request getRequest() {
        return mRequest;
    }

    /** Body of the request, null for requests without one. */
    public abstract RequestBody generateRequestBody();

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    /** okhttp request builder with url, tag and the non-null headers. */
    protected okhttp3.Request.Builder generateRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            // Headers stored with a null value are skipped, because OkHttp's builder rejects null
            // values.
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /** Builds a fresh okhttp call; with a callback, upload progress of the body is reported. */
    public okhttp3.Call getRawCall() {
        RequestBody requestBody = generateRequestBody();
        // Wrapped only when a callback is set, because progress is reported through it. Body-less
        // requests are never wrapped.
        if (requestBody != null && callback != null) {
            requestBody = new ProgressRequestBody<>(requestBody, callback, doInBackground);
        }
        // Each call builds a new request and overwrites mRequest, so getRequest returns the most
        // recent one.
        mRequest = generateRequest(requestBody);
        return getClient().newCall(mRequest);
    }

    public Call<T> adapt() {
        return new DefaultCall<>(this);
    }

    /** Asynchronous execution. */
    public void execute(Callback<T> callback) {
        // Asynchronous execution needs a callback. The synchronous execute() does not.
        HttpUtils.checkNotNull(callback, "callback == null");
        adapt().execute(callback);
    }

    /** Synchronous execution returning the raw okhttp response. */
    public okhttp3.Response execute() throws IOException {
        // The caller owns the returned response and must close it.
        return getRawCall().execute();
    }
}
