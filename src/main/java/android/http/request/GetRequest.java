/*
 * Bodiless request: it offers no body setter, and HttpConnector sends GET through builder.get().
 */
package android.http.request;

import java.net.URI;
import java.nio.ByteBuffer;

public class GetRequest extends HttpRequest<ByteBuffer> {

    public GetRequest(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
