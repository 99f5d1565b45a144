package android.http;

import java.nio.ByteBuffer;

/**
 * Result of one {@link HttpConnector} request: the status and body (as a ByteBuffer), or the
 * exception that kept it from being answered.
 */
public class HttpResponse {

    private final int statusCode;
    private final ByteBuffer content;
    private final Throwable exception;

    /**
     * Package-private: only HttpConnector builds responses.
     */
    HttpResponse(int statusCode, ByteBuffer content, Throwable exception) {
        this.statusCode = statusCode;
        this.content = content;
        this.exception = exception;
    }

    /** A 2xx answer. */
    public boolean isSuccess() {
        // A received non-2xx status also fails. A request with no answer has status 0 and a
        // non-null exception.
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Unchecked: content is always a ByteBuffer, so asking for any other type fails with
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <C> C getContent() {
        return (C) content;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", exception=" + exception + "}";
    }
}
