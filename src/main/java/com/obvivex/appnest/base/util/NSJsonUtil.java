/*
 * Wraps org.json reads and writes so that a null object or key yields a default instead of an
 * exception, and serializes objects with fastjson. The parse helpers turn strings into a
 * JSONObject or JSONArray, and the get helpers read from them with caller-chosen defaults. Every
 * put helper funnels into putObject, which logs and swallows JSONException.
 */
package com.obvivex.appnest.base.util;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 读写的空值安全封装：对象为 null 或键不存在时返回默认值，不抛异常。
 */
public class NSJsonUtil {

    private NSJsonUtil() {
    }

    /**
     * null 或空串得到空对象；不是合法 JSON 对象时返回 null。
     */
    public static JSONObject string2JsonObject(String json) {
        // Because of trim, whitespace-only text such as "   " also counts as empty and gives an
        // empty object.
        if (json == null || json.trim().length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            NSLog.w("string2JsonObject: " + e.getMessage());
            // Unlike string2JsonArray, failure here gives null rather than an empty container, so
            // callers must check the result before reading from it.
            return null;
        }
    }

    /**
     * null、空串或不是合法 JSON 数组时得到空数组。
     */
    public static JSONArray string2JsonArray(String json) {
        if (json == null || json.trim().length() == 0) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            NSLog.w("string2JsonArray: " + e.getMessage());
            return new JSONArray();
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // optJSONObject returns null both when the key is missing and when the value is not an
        // object, so the two cases cannot be told apart from the result.
        return json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    /**
     * @return 键的字符串值；对象为 null、键不存在或值为 JSON null 时返回 null
     */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defValue) {
        // The explicit isNull check keeps a JSON null value from reaching optString, so the caller
        // gets defValue for it.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defValue;
        }
        // A non-string value comes back as its text. For example, the number 5 becomes "5".
        return json.optString(key, defValue);
    }

    public static int getInt(JSONObject json, String key, int defValue) {
        if (json == null || key == null) {
            return defValue;
        }
        // optInt also coerces numeric strings and doubles: "12" and 12.7 both give 12. A value it
        // cannot convert gives defValue.
        return json.optInt(key, defValue);
    }

    public static long getLong(JSONObject json, String key, long defValue) {
        if (json == null || key == null) {
            return defValue;
        }
        return json.optLong(key, defValue);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * 值为 true/false 或字符串 "true"/"false" 时取其值，否则返回默认值。
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        if (json == null || key == null) {
            return defValue;
        }
        return json.optBoolean(key, defValue);
    }

    /**
     * value 为 null 时删除该键（org.json 的 put 语义）。
     */
    public static void putString(JSONObject json, String key, String value) {
        // Each put helper boxes its value and delegates, so all of them share putObject's null
        // guard and error logging.
        putObject(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        putObject(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        putObject(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        putObject(json, key, value);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // A double that is NaN or infinite makes put throw JSONException. That exception is
            // only logged, so the key is left unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            NSLog.e(e);
        }
    }

    /**
     * 用 fastjson 序列化任意对象（bean 按其 @JSONField 名称）。
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
