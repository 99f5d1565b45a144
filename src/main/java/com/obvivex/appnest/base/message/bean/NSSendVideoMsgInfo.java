/*
 * Holds a video's file path, thumbnail path and duration, each replaceable through setters after
 * construction. One constructor builds a fresh receiver from three values; the other copies the
 * whole target of an existing message.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing video: the file, its first-frame thumbnail and its duration. Compression may replace
 * the file and the duration before upload, hence the setters.
 */
public class NSSendVideoMsgInfo extends NSSendBaseMsgInfo {
    private String filePath;
    private String thumbnailPath;
    /**
     * Duration exactly as the caller passes it; no unit is enforced here.
     */
    private long duration;

    public NSSendVideoMsgInfo(long receiver, String receiverName, boolean groupMsg,
                              String filePath, String thumbnailPath, long duration) {
        super(receiver, receiverName, groupMsg);
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    /**
     * Copying keeps the secret-chat flag, encryption flag and position level, which the
     * three-argument form leaves at false, false and null.
     */
    public NSSendVideoMsgInfo(NSSendBaseMsgInfo target, String filePath, String thumbnailPath, long duration) {
        super(target);
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
