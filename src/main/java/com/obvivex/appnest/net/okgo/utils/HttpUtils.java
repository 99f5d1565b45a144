package com.obvivex.appnest.net.okgo.utils;

import android.text.TextUtils;

import com.obvivex.appnest.net.okgo.OkGo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Small helpers shared by the request, convert and download code.
 */
public class HttpUtils {

    /** Posts the runnable to the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * True when the device routes HTTP through a proxy (the system proxy properties are set).
     * The IM transport refuses to connect then.
     */
    public static boolean isWifiProxy() {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort;
        try {
            // A missing port is treated as -1, the same as an unparsable one.
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } catch (NumberFormatException e) {
            proxyPort = -1;
        }
        // Both a non-empty host and a parsable port are needed for this to return true.
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    /**
     * File name for a download: the Content-Disposition filename when present, otherwise the last
     * path segment of the URL (query removed), otherwise a time-based name.
     */
    public static String getNetFileName(okhttp3.Response response, String url) {
        String fileName = getHeaderFileName(response);
        if (TextUtils.isEmpty(fileName)) fileName = getUrlFileName(url);
        if (TextUtils.isEmpty(fileName)) fileName = "unknownfile_" + System.currentTimeMillis();
        try {
            // Decoding, then taking getName, drops directory parts hidden as %2F. Example:
            // "a%2F..%2Fb.txt" gives "b.txt".
            fileName = new java.io.File(URLDecoder.decode(fileName, "UTF-8")).getName();
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the raw name
        }
        // An empty result, "." or ".." would name a directory rather than a file, so a generated
        // name is used instead.
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) fileName = "unknownfile_" + System.currentTimeMillis();
        return fileName;
    }

    private static String getHeaderFileName(okhttp3.Response response) {
        if (response == null) return null;
        String disposition = response.header("Content-Disposition");
        if (disposition == null) return null;
        String key = "filename=";
        // Only the first "filename=" counts. The "filename*=" form does not match, because "*"
        // sits before "=".
        int index = disposition.indexOf(key);
        if (index == -1) return null;
        String name = disposition.substring(index + key.length());
        int end = name.indexOf(';');
        if (end != -1) name = name.substring(0, end);
        // Example: attachment; filename="r.pdf" gives r.pdf.
        name = name.replace("\"", "").trim();
        return new java.io.File(name).getName();
    }

    private static String getUrlFileName(String url) {
        if (url == null) return null;
        String path = url;
        int q = path.indexOf('?');
        // The query is cut before the last segment is taken. A URL ending in "/" yields null.
        if (q != -1) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        String name = slash == -1 ? path : path.substring(slash + 1);
        return TextUtils.isEmpty(name) ? null : name;
    }
}
