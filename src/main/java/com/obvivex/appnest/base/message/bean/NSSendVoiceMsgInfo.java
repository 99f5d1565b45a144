/*
 * Holds a voice recording's path and duration, both fixed once built; the second constructor
 * copies the whole target of an existing message instead of taking receiver, name and group flag.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing voice recording with its duration.
 */
public class NSSendVoiceMsgInfo extends NSSendBaseMsgInfo {
    private String filePath;
    private long duration;

    public NSSendVoiceMsgInfo(long receiver, String receiverName, boolean groupMsg, String filePath, long duration) {
        super(receiver, receiverName, groupMsg);
        this.filePath = filePath;
        this.duration = duration;
    }

    public NSSendVoiceMsgInfo(NSSendBaseMsgInfo target, String filePath, long duration) {
        super(target);
        this.filePath = filePath;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }
}
