/*
 * Serialises any bean to JSON with a new Gson and stores it under the given key in the named
 * private preferences file; apply returns at once and writes to disk in the background.
 */
package com.obvivex.appnest.xylink.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps beans in SharedPreferences as JSON.
 */
public class Bean_SP_TranslateUtils {

    private Bean_SP_TranslateUtils() {
    }

    public static void saveBean2Sp(Context context, Object bean, String spName, String key) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(bean))
                .apply();
    }
}
