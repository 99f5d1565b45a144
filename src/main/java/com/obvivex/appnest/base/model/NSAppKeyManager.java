/*
 * Loads QQ, Weixin and Weibo application identifiers from the bundled asset app_keys.json and
 * holds them in a lazily created process-wide instance. Until readFromFile runs, or a setter
 * stores a value, the getters return null. readFromFile reads the asset into one string, and parse
 * pulls each value out of its platform's sub-object.
 */
package com.obvivex.appnest.base.model;

import android.content.Context;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.util.NSJsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class NSAppKeyManager {

    private static NSAppKeyManager INSTANCE;
    private String qqAppId;
    private String weixinAppId;
    private String weiboAppKey;

    public static NSAppKeyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NSAppKeyManager();
        }
        return INSTANCE;
    }

    private NSAppKeyManager() {
    }

    public void readFromFile(Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("app_keys.json"), "UTF-8"));
            // Lines are joined with no separator; JSON tolerates this, but a value broken across
            // lines would lose its newline.
            for (String temp; (temp = reader.readLine()) != null; ) {
                sb.append(temp);
            }
            parse(sb.toString());
        } catch (IOException e) {
            // On a read failure parse is skipped, so previously held values remain unchanged.
            NSLog.e(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    NSLog.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Each value is read with "" as the fallback passed to NSJsonUtil.getString.
     */
    private void parse(String jsonStr) {
        JSONObject jsonObject = NSJsonUtil.string2JsonObject(jsonStr);
        JSONObject qq = NSJsonUtil.getJSONObject(jsonObject, "qq");
        qqAppId = NSJsonUtil.getString(qq, "app_id", "");
        JSONObject weixin = NSJsonUtil.getJSONObject(jsonObject, "weixin");
        weixinAppId = NSJsonUtil.getString(weixin, "app_id", "");
        JSONObject weibo = NSJsonUtil.getJSONObject(jsonObject, "weibo");
        weiboAppKey = NSJsonUtil.getString(weibo, "app_key", "");
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public void setWeixinAppId(String weixinAppId) {
        this.weixinAppId = weixinAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }
}
