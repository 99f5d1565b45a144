/*
 * Computes a request signature for REST calls. signUrl splits the query string of a full URL into
 * key/value pairs, buildSignString forms a canonical text from the HTTP method, the path relative
 * to baseUrl, the sorted query pairs and a hash of the body, and hmacSha256 signs that text with
 * the secret key. The result is Base64 text that is then URL-encoded for use as a query value.
 * baseUrl is fixed when an instance is created, from a static flag that all instances share.
 */
package com.valvirex.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiSigner {
    private final static String TAG = ApiSigner.class.getSimpleName();

    private String baseUrl;
    /**
     * Static and shared; it is read only in the constructor, so calling setUseDevServer affects
     * only instances created after the call.
     */
    private static boolean useDevServer = true;
    public ApiSigner(){
        baseUrl = useDevServer ? "https://dev.vendor.example/api/rest/external/v3/" : "https://cloud.vendor.example/api/rest/external/v3/";
    }

    public static void setUseDevServer(boolean use){
        useDevServer = use;
    }

    /**
     * Builds the canonical text "METHOD\npath\nsortedQuery\nbodyHash", for example
     * "GET\nusers\na=1&b=2\n<hash>" for a URL ending in "users?b=2&a=1". The url must start with a
     * prefix of baseUrl's length, since the path is cut at that offset.
     */
    protected String buildSignString(String url, Map<String, String> params,
                                          String body, String method) throws Exception {
        StringBuffer content = new StringBuffer(method);
        content.append("\n");
        content.append(url.substring(baseUrl.length()));
        content.append("\n");

        List<String> queryKeys = new ArrayList<>(params.keySet());
        // Sorting the keys makes the signature independent of parameter order in the URL.
        Collections.sort(queryKeys);

        for (String key : queryKeys) {
            content.append(key + "=");
            try {
                // The values come straight from the URL text and are URL-encoded again here, so a
                // value that was already percent-encoded has its '%' encoded once more.
                content.append(URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }

            content.append("&");
        }
        // Removes the trailing '&' after the last pair; signUrl always passes at least one key,
        // because split always returns at least one element.
        content.deleteCharAt(content.length() - 1);
        content.append("\n");

        byte[] bodyBytes = body.getBytes("utf-8");

        // An empty body hashes the empty array; a longer body hashes only its first 100 bytes, so
        // a 250-byte body contributes SHA-256 of bytes 0 to 99.
        if (bodyBytes.length == 0) {
            content.append(Base64Utils.encode(HashUtils.sha256(bodyBytes), ""));
        } else {
            content.append(Base64Utils.encode(HashUtils.sha256(bodyBytes.length > 100 ? Arrays.copyOf(bodyBytes, 100) : bodyBytes), ""));
        }

        return content.toString();
    }

    private String hmacSha256(String data, String key) throws SignatureException {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            // The HMAC bytes become Base64 text with no line breaks; any failure, including a null
            // key, is rethrown as SignatureException.
            return Base64Utils.encode(mac.doFinal(data.getBytes("UTF8")), "");
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    public String signUrl(String bodyStr, String method, String secretKey, String url) {
        try {
            Map<String, String> querys = new HashMap<>();
            // When the URL has no '?', startIndex is -1, and the substring(0, -1) call below
            // throws, so the method returns null.
            int startIndex = url.indexOf("?");
            String queryStr = url.substring(startIndex + 1);
            String[] qs = queryStr.split("&");
            for (String q : qs) {
                String[] ss = q.split("=");
                // A pair without a value is signed with an empty value. Any exception makes the
                // method return null.
                querys.put(ss[0], ss.length > 1 ? ss[1] : "");
            }

            String pui = buildSignString(url.substring(0, startIndex), querys, bodyStr, method);
            String signStr = hmacSha256(pui, secretKey);
            // The signature is then URL-encoded, so Base64 characters such as '+', '/' and '='
            // become percent escapes in the returned value.
            signStr = signStr.replace(" ", "+");
            return URLEncoder.encode(signStr, "utf-8");
        } catch (Exception ex) {
        }

        return null;
    }
}
