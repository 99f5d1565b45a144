package com.obvivex.appnest.imsdk.net.impl.msgapi;

import org.json.JSONObject;

/**
 * Group requests of the IM server: POST &lt;api url&gt;/im/group/&lt;operation&gt; with a JSON body,
 * through NSMsgApiImpl's client and thread.
 */
public class NSGroupApiImpl {

    public static final String GROUP_PATH = "/im/group/";

    private static NSGroupApiImpl instance;

    public static synchronized NSGroupApiImpl getInstance() {
        if (instance == null) {
            instance = new NSGroupApiImpl();
        }
        return instance;
    }

    /**
     * This drops only this singleton. The shared NSMsgApiImpl client and thread stay alive until
     * NSMsgApiImpl.release().
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * operation is appended to GROUP_PATH, so "create" posts to apiUrl + "/im/group/create".
     */
    public void request(String apiUrl, String operation, JSONObject body, NSMsgApiImpl.ApiCallback callback) {
        NSMsgApiImpl.getInstance().post(apiUrl, GROUP_PATH + operation, body, callback);
    }
}
