package com.obvivex.appnest.moments.event;

/**
 * Posted when a circle's ownership was transferred: the new owner, the circle, and whether the
 * former owner transferred it in order to unfollow.
 */
public class NSAdminTransferEvent {
    private final String circleId;
    private final String ownerId;
    private final boolean unfollow;

    /**
     * ownerId is the new owner, not the member who made the transfer.
     */
    public NSAdminTransferEvent(String circleId, String ownerId, boolean unfollow) {
        this.circleId = circleId;
        this.ownerId = ownerId;
        this.unfollow = unfollow;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public boolean isUnfollow() {
        return unfollow;
    }
}
