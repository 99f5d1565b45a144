/*
 * PUT request whose setBody bytes HttpConnector sends as UTF-8 JSON, or an empty body when none is
 * set.
 */
package android.http.request;

import java.net.URI;
import java.nio.ByteBuffer;

public class PutRequest extends HttpRequest<ByteBuffer> {

    public PutRequest(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }

    public void setBody(byte[] body) {
        setBodyBytes(body);
    }
}
