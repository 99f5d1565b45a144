package com.obvivex.appnest.imsdk.store.bean;

/**
 * Markers of the secret-message tip: the newest secret message id already seen, the newest
 * unread one, and when the tip was last clicked.
 */
public class NSSecretMsgTipsInfo {
    private long unOldReadMsgId;
    private long newUnReadMsgId;
    private long lastClickTime;

    public long getUnOldReadMsgId() { return unOldReadMsgId; }

    public void setUnOldReadMsgId(long id) { this.unOldReadMsgId = id; }

    public long getNewUnReadMsgId() { return newUnReadMsgId; }

    public void setNewUnReadMsgId(long id) { this.newUnReadMsgId = id; }

    public long getLastClickTime() { return lastClickTime; }

    public void setLastClickTime(long time) { this.lastClickTime = time; }

    /** Whether a secret message arrived since the tip was last opened. */
    public boolean hasNew() {
        // Example: seen 40 and unread 42 give true. With nothing stored, both are 0 and the result
        // is false.
        return newUnReadMsgId > unOldReadMsgId;
    }
}
