package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing text message. extend carries extra data stored with the message (e.g. mentions).
 */
public class NSSendTextMsgInfo extends NSSendBaseMsgInfo {
    private String text;
    /**
     * The constructor requires only the text. extend stays null unless setExtend is called.
     */
    private String extend;

    public NSSendTextMsgInfo(long receiver, String receiverName, boolean groupMsg, String text) {
        super(receiver, receiverName, groupMsg);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
