package com.obvivex.appnest.worktable.entity;

/**
 * Posted on EventBus when the local application list changed: type {@link #TYPE_ADD} an app was
 * installed, added or updated, {@link #TYPE_DELETE} an app was removed. appid names the app when
 * known (it may be null).
 */
public class NotifyAppChangeEvent {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 1;

    /**
     * Either TYPE_ADD or TYPE_DELETE. The constructor accepts any int.
     */
    public int type;
    public String appid;

    public NotifyAppChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
