/*
 * Result of a version check: a status code, a message and the app's version details, all set once
 * in the constructor and exposed only through getters.
 */
package com.obvivex.appnest.openplatform.mam;

public class NSCheckVersionResult {
    private int code;
    private String msg;
    /**
     * The constructor does not check this for null.
     */
    private NSAppVersionInfo appInfo;

    public NSCheckVersionResult(int code, String msg, NSAppVersionInfo appInfo) {
        this.code = code;
        this.msg = msg;
        this.appInfo = appInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NSAppVersionInfo getAppInfo() {
        return appInfo;
    }
}
