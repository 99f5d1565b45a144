/*
 * postExecute hands each request to a shared daemon pool, where execute builds an OkHttp request,
 * sends it and folds the outcome into an HttpResponse. The headers go on in a fixed order: first
 * the common headers, then the request's own, so a later value replaces an earlier one with the
 * same name. Every call shares one lazily built client whose TLS checks delegate to the platform's
 * default trust manager, and each call derives a copy of that client with its own timeouts. Every
 * failure, including building the client, comes back as status 0 with the exception. signUri
 * stands apart and only rewrites a URL.
 */
package android.http;

import android.http.header.CommonHeaders;
import android.http.request.HttpRequest;
import android.util.Base64;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client of the video SDK (its own library is not in the tree): runs {@link HttpRequest}s on
 * a worker pool over OkHttp and answers each with a {@link HttpResponse} future. Every request
 * carries the {@link CommonHeaders} (except connection tests), then its own headers. The video
 * cloud's certificate and host name are checked against the platform store.
 */
public class HttpConnector {

    /**
     * Daemon threads keep the pool from holding the process open. The cached pool adds a thread
     * for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpConnector");
        t.setDaemon(true);
        return t;
    });

    /**
     * Built once by client() and then reused by every request; guarded by client()'s class lock.
     */
    private static OkHttpClient sClient;

    private HttpConnector() {
    }

    /**
     * Returns at once. Future.get() always yields an HttpResponse, because execute catches every
     * Exception itself.
     */
    public static <T> Future<HttpResponse> postExecute(final HttpRequest<T> request) {
        return EXECUTOR.submit(() -> execute(request));
    }

    private static HttpResponse execute(HttpRequest<?> request) {
        try {
            Request.Builder builder = new Request.Builder().url(request.getUri().toString());
            if (!request.isConnectionTest()) {
                for (Map.Entry<String, String> e : CommonHeaders.getAll().entrySet()) {
                    // header() replaces any earlier value of the same name, which is why the
                    // request's own headers, added after these, win.
                    builder.header(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                // Entries with a null name or value are skipped rather than handed to OkHttp.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            String method = request.getMethod();
            if ("GET".equals(method)) {
                builder.get();
            } else {
                // Any method other than GET gets a body. A request with none sends zero bytes with
                // the JSON media type.
                byte[] body = request.getBody() != null ? request.getBody() : new byte[0];
                builder.method(method, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
            }
            // newBuilder() keeps the shared client's TLS setup and only sets the timeouts. With
            // the default request timeout, both connect and read are 15000 ms.
            OkHttpClient client = client().newBuilder()
                    .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            // try-with-resources closes the response after the body has been read in full.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                byte[] bytes = body != null ? body.bytes() : new byte[0];
                // A non-2xx answer still comes back here with its status and body; the caller
                // decides through isSuccess().
                return new HttpResponse(response.code(), ByteBuffer.wrap(bytes), null);
            }
        } catch (Exception e) {
            // Status 0 with the exception means no answer was read, for example a bad URI, a TLS
            // failure, a timeout or a failure while building the client.
            return new HttpResponse(0, ByteBuffer.wrap(new byte[0]), e);
        }
    }

    private static synchronized OkHttpClient client() throws Exception {
        if (sClient == null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            tmf.init((KeyStore) null);
            // Uses the first trust manager the factory returns and casts it to X509TrustManager.
            final X509TrustManager platformTrust = (X509TrustManager) tmf.getTrustManagers()[0];
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platformTrust.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platformTrust.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platformTrust.getAcceptedIssuers();
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // OkHttp gets the trust manager along with the socket factory so it can build its
            // certificate-chain cleaner from it.
            sClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        }
        return sClient;
    }

    /**
     * Appends the upload signature: "signature" = Base64 of SHA-256 over the URI's path and query
     * followed by the first bytes of the body (none when data is null).
     */
    public static String signUri(String url, byte[] data) {
        try {
            URI uri = new URI(url);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Path, query and body are hashed back to back with no separator. For "/a?b=1" the
            // digest covers "/a" then "b=1". An opaque URI has no raw path, so it fails here and
            // the URL comes back unsigned.
            digest.update(uri.getRawPath().getBytes("UTF-8"));
            if (uri.getRawQuery() != null) {
                digest.update(uri.getRawQuery().getBytes("UTF-8"));
            }
            if (data != null) {
                digest.update(data);
            }
            String signature = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            // URL-encoding keeps Base64's '+', '/' and '=' intact in the query. The parameter is
            // appended with '&' when the URL already has a '?'.
            return url + (url.contains("?") ? "&" : "?") + "signature=" + URLEncoder.encode(signature, "UTF-8");
        } catch (Exception e) {
            // Any failure returns the URL unchanged, without a signature.
            return url;
        }
    }
}
