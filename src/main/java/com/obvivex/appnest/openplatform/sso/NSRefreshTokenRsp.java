/*
 * Response to the token refresh: after the base parsing, it reads token and tokentimeout from the
 * data object.
 */
package com.obvivex.appnest.openplatform.sso;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新Token Response
 */

public class NSRefreshTokenRsp extends NSBaseResponseMsg {
    public long tokentimeout;
    public String token;

    public NSRefreshTokenRsp() {
        setMsgno(2401);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        // A missing token throws before tokentimeout is read, which leaves null and 0; the
        // exception is only printed.
        try {
            token = data.getString("token");
            tokentimeout = data.getLong("tokentimeout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
