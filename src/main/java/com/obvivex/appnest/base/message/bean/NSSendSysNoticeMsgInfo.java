package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing system notice, such as "received your file". saveLocal tells whether the sender keeps
 * a copy in its own chat.
 */
public class NSSendSysNoticeMsgInfo extends NSSendBaseMsgInfo {
    private String notice;
    private boolean saveLocal;

    /**
     * There is no copying constructor, so secret-chat and encryption stay false unless set after
     * construction.
     */
    public NSSendSysNoticeMsgInfo(long receiver, String receiverName, boolean groupMsg, String notice, boolean saveLocal) {
        super(receiver, receiverName, groupMsg);
        this.notice = notice;
        this.saveLocal = saveLocal;
    }

    public String getNotice() {
        return notice;
    }

    public boolean isSaveLocal() {
        return saveLocal;
    }
}
