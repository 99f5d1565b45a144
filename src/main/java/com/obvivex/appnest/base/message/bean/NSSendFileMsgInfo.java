/*
 * Holds the path of a local file to send; the path is fixed once the object is constructed.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing local file, uploaded before the message is sent.
 */
public class NSSendFileMsgInfo extends NSSendBaseMsgInfo {
    private String filePath;

    public NSSendFileMsgInfo(long receiver, String receiverName, boolean groupMsg, String filePath) {
        super(receiver, receiverName, groupMsg);
        this.filePath = filePath;
    }

    /**
     * Takes the whole target, including the secret-chat flag, encryption flag and position level,
     * from an existing message.
     */
    public NSSendFileMsgInfo(NSSendBaseMsgInfo target, String filePath) {
        super(target);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
