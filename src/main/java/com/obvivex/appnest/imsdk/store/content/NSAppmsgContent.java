/*
 * Converts an application message's content between JSON text and its two fields, appname and
 * content.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of an application message: the app name and its text.
 */
public class NSAppmsgContent {
    private String appname;
    private String content;

    public static NSAppmsgContent parseContent(String content) {
        NSAppmsgContent c = new NSAppmsgContent();
        JSONObject json = NSMediaContent.parse(content);
        // optString with a null fallback leaves a field null when its key is missing.
        c.appname = json.optString("appname", null);
        c.content = json.optString("content", null);
        return c;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Null fields are written as "", so parsing and then serializing a message with a
            // missing key gives that key as "".
            json.put("appname", appname == null ? "" : appname);
            json.put("content", content == null ? "" : content);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
