/*
 * Holds the local image path and an optional thumbnail path, both replaceable after construction
 * through setters.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing local image. thumbnailPath is the small copy shown in the chat while it uploads.
 */
public class NSSendImageMsgInfo extends NSSendBaseMsgInfo {
    private String filePath;
    private String thumbnailPath;

    public NSSendImageMsgInfo(long receiver, String receiverName, boolean groupMsg, String filePath) {
        super(receiver, receiverName, groupMsg);
        this.filePath = filePath;
    }

    /**
     * Copies the full target of an existing message; in either constructor the thumbnail path
     * starts null until setThumbnailPath is called.
     */
    public NSSendImageMsgInfo(NSSendBaseMsgInfo target, String filePath) {
        super(target);
        this.filePath = filePath;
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
}
