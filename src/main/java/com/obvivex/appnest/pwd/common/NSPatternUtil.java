/*
 * Keeps per-login gesture pattern settings in a JSON array file under the app root, each entry
 * holding a login id, an on flag and a pattern value. The file is read once into the static
 * patternData cache, and every lookup and write works on that same array. Entries are chosen by
 * the login id currently stored in the app preferences.
 */
package com.obvivex.appnest.pwd.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.base.util.NSJsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NSPatternUtil {
    private static final String TAG = NSPatternUtil.class.getSimpleName();
    /**
     * Set on the first read or write and reused afterwards; readData and writeData build it the
     * same way.
     */
    private static String PATTERN_FILE_PATH = null;
    private static final String KEY_PATTERN_ON = "pattern_on";
    private static final String KEY_PATTERN_VALUE = "pattern_value";
    private static final String KEY_PATTERN_LOGIN_ID = "pattern_login_id";
    private static JSONArray patternData = null;

    public static synchronized void writeData(Context context, boolean isOn, String keyPatternValue) {
        if (PATTERN_FILE_PATH == null) {
            PATTERN_FILE_PATH = NSGlobal.getInstance().getRootPath() + "/data/sys/pattern.mk";
        }

        JSONArray jsonArray = readData(context);
        try {
            String loginId = NSAppPreferences.getInstance().getLoginId();
            if (!TextUtils.isEmpty(loginId)) {
                // The found entry is an element of the cached array itself, so setting its fields
                // below changes both what is written and what later reads return, with no reload
                // needed.
                JSONObject patternObj = findPatternSetting(context);
                // A login with no entry gets a new one appended, so repeated saves for that login
                // update a single entry instead of adding more.
                if (patternObj == null) {
                    patternObj = new JSONObject();
                    patternObj.put(KEY_PATTERN_LOGIN_ID, loginId);
                    jsonArray.put(patternObj);
                }
                patternObj.put(KEY_PATTERN_ON, isOn);
                patternObj.put(KEY_PATTERN_VALUE, keyPatternValue);
                // The whole array is rewritten each time, covering all logins, not just the
                // current one.
                NSFileUtils.writeFile(PATTERN_FILE_PATH, jsonArray.toString());
            } else {
                Log.w(TAG, "Save Pattern Failed, No Login ID Found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取手势密码数据
     *
     * @return jsonArray
     */
    private static JSONArray readData(Context context) {
        // After the first load the file is never read again, so changes made to it elsewhere are
        // not seen by this process.
        if (patternData == null) {
            if (PATTERN_FILE_PATH == null) {
                PATTERN_FILE_PATH = NSGlobal.getInstance().getRootPath() + "/data/sys/pattern.mk";
            }
            String jsonStr = NSFileUtils.readFile(PATTERN_FILE_PATH, context);
            patternData = NSJsonUtil.string2JsonArray(jsonStr);
        }
        return patternData;
    }

    private static JSONObject findPatternSetting(Context context) {
        String loginId = NSAppPreferences.getInstance().getLoginId();
        return findPatternSettingByLoginId(context, loginId);
    }

    public static JSONObject findPatternSettingByLoginId(Context context, String loginId) {
        JSONArray patternJsonArray = readData(context);
        if (!TextUtils.isEmpty(loginId) && patternJsonArray.length() > 0) {
            for (int i = 0; i < patternJsonArray.length(); i++) {
                try {
                    JSONObject patternObj = patternJsonArray.getJSONObject(i);
                    // Entries without a login id throw here and are skipped; the first match wins
                    // if a login appears twice, and null is returned for an empty login id or no
                    // match.
                    String currentLoginId = patternObj.getString(KEY_PATTERN_LOGIN_ID);
                    if (loginId.equals(currentLoginId)) {
                        return patternObj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static synchronized boolean isPatternOn(Context context) {
        return NSJsonUtil.getBoolean(findPatternSetting(context), KEY_PATTERN_ON);
    }

    public static synchronized String getPatternValue(Context context) {
        return NSJsonUtil.getString(findPatternSetting(context), KEY_PATTERN_VALUE);
    }
}
