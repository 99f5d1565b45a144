/*
 * Thin wrappers over NSJsonUtil for reading and writing org.json values. string2JsonObject
 * substitutes a new empty object when NSJsonUtil returns null, so callers can read fields without
 * a null check.
 */
package com.obvivex.appnest.imsdk.net.util;

import com.obvivex.appnest.base.util.NSJsonUtil;

import org.json.JSONObject;

/**
 * org.json helpers of the IM SDK; a text that is not JSON reads as an empty object.
 */
public class NSIMJsonUtil {
    public static JSONObject string2JsonObject(String json) {
        JSONObject object = NSJsonUtil.string2JsonObject(json);
        return object != null ? object : new JSONObject();
    }

    public static int getInt(JSONObject json, String key) {
        // Delegates to the three-argument form with a default of 0; getLong below does the same
        // with 0L.
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        return NSJsonUtil.getInt(json, key, defValue);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long defValue) {
        return NSJsonUtil.getLong(json, key, defValue);
    }

    /**
     * No default is passed, so what a missing key returns is decided by NSJsonUtil.getString.
     */
    public static String getString(JSONObject json, String key) {
        return NSJsonUtil.getString(json, key);
    }

    public static void putInt(JSONObject json, String key, int value) {
        NSJsonUtil.putInt(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        NSJsonUtil.putLong(json, key, value);
    }

    public static void putString(JSONObject json, String key, String value) {
        NSJsonUtil.putString(json, key, value);
    }
}
