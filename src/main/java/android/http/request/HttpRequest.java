package android.http.request;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * One request of the SDK's HTTP layer: method, URI, headers, body and timeout. T is the type of
 * the content its response carries.
 */
public abstract class HttpRequest<T> {

    /** Default connect/read timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 15000;

    private final URI uri;
    private Map<String, String> headers = new HashMap<>();
    private byte[] body;
    private int timeout = DEFAULT_TIMEOUT;
    private boolean connectionTest;

    protected HttpRequest(URI uri) {
        this.uri = uri;
    }

    /** "GET", "POST" or "PUT". */
    public abstract String getMethod();

    public URI getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    public byte[] getBody() {
        return body;
    }

    protected void setBodyBytes(byte[] body) {
        this.body = body;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Timeout in milliseconds; 0 or less keeps the default. */
    public void setTimeout(int timeout) {
        this.timeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
    }

    /**
     * A connection test probes an arbitrary address: it goes out without the common headers.
     */
    public boolean isConnectionTest() {
        return connectionTest;
    }

    public void setConnectionTest(boolean connectionTest) {
        this.connectionTest = connectionTest;
    }

    @Override
    public String toString() {
        return getMethod() + " " + uri;
    }
}
