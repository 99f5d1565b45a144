package com.obvivex.appnest.openplatform.sso;

/**
 * Result of a token request handed to the calling app as JSON: code (NSOpenConstants.Code), msg
 * and, on success, the token.
 */
public class NSGetTokenResult {
    private int code;
    private String msg;
    private NSTokenResult result;

    /**
     * Values are stored as given; result is expected only when code reports success.
     */
    public NSGetTokenResult(int code, String msg, NSTokenResult result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NSTokenResult getResult() {
        return result;
    }
}
