package android.http.header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers sent with every request of {@link android.http.HttpConnector} (AppID, n-ua); a header
 * of the request itself with the same name wins.
 */
public class CommonHeaders {

    private static final Map<String, String> HEADERS = new LinkedHashMap<>();

    private CommonHeaders() {
    }

    public static synchronized void put(String name, String value) {
        // A null value removes the header, so put(name, null) stops sending it.
        if (value == null) {
            HEADERS.remove(name);
        } else {
            HEADERS.put(name, value);
        }
    }

    public static synchronized Map<String, String> getAll() {
        // Returns a copy, so callers iterate without holding the lock and cannot change the shared
        // map.
        return new LinkedHashMap<>(HEADERS);
    }
}
