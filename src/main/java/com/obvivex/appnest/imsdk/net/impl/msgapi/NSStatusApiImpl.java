/*
 * Builds small JSON notification packets and hands them as strings to the NSIMCommService
 * singleton for sending. One packet reports input status for an account, and the other reports
 * that a session was read up to a message id.
 */
package com.obvivex.appnest.imsdk.net.impl.msgapi;

import com.obvivex.appnest.imsdk.net.impl.NSIMCommService;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.util.NSIMJsonUtil;

import org.json.JSONObject;

public class NSStatusApiImpl {

    public void sendInputStatus(long accountId, boolean isConfirm, final NSIMCommCallbacks.InputStatusCallback callback) {
        JSONObject json = NSIMJsonUtil.string2JsonObject("");
        // The type code comes from NSWebsocketImpl, which dispatches incoming packets on the same
        // constants.
        NSIMJsonUtil.putInt(json, "type", NSWebsocketImpl.PACKETYPE_InputStatusChanged);
        NSIMJsonUtil.putLong(json, "accountid", accountId);
        NSIMCommService.getInstance().sendInputStatusNotify(json.toString());
    }

    public void sendMessageMessageReaded(long sessionId, long maxMsgId) {
        JSONObject json = NSIMJsonUtil.string2JsonObject("");
        NSIMJsonUtil.putInt(json, "type", NSWebsocketImpl.PACKETYPE_MsgReaded);
        // The sender is the current user id taken from the service, and sessionid with maxmsgid
        // marks how far that session has been read.
        NSIMJsonUtil.putLong(json, "accountid", NSIMCommService.getInstance().getUserId());
        NSIMJsonUtil.putLong(json, "sessionid", sessionId);
        NSIMJsonUtil.putLong(json, "maxmsgid", maxMsgId);
        if (NSIMCommService.getInstance() != null) {
            NSIMCommService.getInstance().sendMessageMessageReaded(json.toString());
        }
    }
}
