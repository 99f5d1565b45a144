package android.http;

/**
 * Base of the HTTP errors of the SDK's HTTP layer; the REST layer throws its subclasses inside
 * its Rx chains.
 */
public class HttpException extends Exception {

    /**
     * Carries no cause; detail travels only in the message.
     */
    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }
}
