package com.obvivex.appnest.base.event.push;

import com.alibaba.fastjson.JSONArray;

/**
 * Pushed requests to install workbench apps; each element is an object with appid, appname,
 * appversion and apptype.
 */
public class NSAppInstallPushEvent {
    private final JSONArray messages;

    public NSAppInstallPushEvent(JSONArray messages) {
        // A null array becomes an empty one, so getMessages never returns null.
        this.messages = messages != null ? messages : new JSONArray();
    }

    public JSONArray getMessages() {
        return messages;
    }
}
