package com.obvivex.appnest.imsdk.store.bean;

/**
 * A type-2 packet of the IM server: something about a group changed.
 */
public class NSGroupChangedNotify {
    /**
     * Filled field by field by the packet reader. Nothing here checks that type is 2.
     */
    private int type;
    private long groupId;
    private int changedType;
    private int blockStatus;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public long getGroupId() { return groupId; }

    public void setGroupId(long groupId) { this.groupId = groupId; }

    public void setChangedType(int changedType) { this.changedType = changedType; }

    public void setBlockStatus(int blockStatus) { this.blockStatus = blockStatus; }
}
