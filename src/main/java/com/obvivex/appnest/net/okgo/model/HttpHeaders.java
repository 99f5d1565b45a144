package com.obvivex.appnest.net.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered set of request headers. A later put with the same key replaces the earlier value.
 */
public class HttpHeaders implements Serializable {

    private static final long serialVersionUID = 8458647755751403873L;

    /** Value of the Appnest_Version header every NSBaseRequest sends (client protocol version). */
    public static String HEAD_KEY_APPNEST_VERSION_VALUE = "1.0";

    /**
     * Insertion order is kept, so headers reach the request in the order first put. Replacing a
     * key keeps its original position.
     */
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    /** A null key is ignored; a null value is stored and skipped when the request is built. */
    public void put(String key, String value) {
        if (key != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        // A null or empty set changes nothing. Otherwise its values overwrite entries with the
        // same key.
        if (headers != null && headers.headersMap != null && !headers.headersMap.isEmpty()) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }

    public void clear() {
        headersMap.clear();
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HttpHeaders{");
        for (Map.Entry<String, String> e : headersMap.entrySet()) {
            // Null values print as "null", and a trailing ", " is left before the closing brace.
            sb.append(e.getKey()).append('=').append(e.getValue()).append(", ");
        }
        return sb.append('}').toString();
    }
}
