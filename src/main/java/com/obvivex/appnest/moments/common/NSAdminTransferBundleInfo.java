package com.obvivex.appnest.moments.common;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.moments.model.NSFollowUser;

import java.util.List;

/**
 * Window bundle of the owner-transfer page: the circle's members to pick the new owner from,
 * whether the transfer is part of the owner unfollowing, and the tag of the page that asked.
 */
public class NSAdminTransferBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private final int total;
    private final List<NSFollowUser> followUsers;
    private final String circleId;
    private final String ownerId;
    /**
     * True when the owner hands the circle over as part of unfollowing it.
     */
    private final boolean unfollow;
    private final String fromTag;

    public NSAdminTransferBundleInfo(int total, List<NSFollowUser> followUsers, String circleId, String ownerId,
                                     boolean unfollow, String fromTag) {
        this.total = total;
        // Stored as given, not copied. The caller must pass a Serializable list such as ArrayList,
        // or the bundle cannot be serialized.
        this.followUsers = followUsers;
        this.circleId = circleId;
        this.ownerId = ownerId;
        this.unfollow = unfollow;
        this.fromTag = fromTag;
    }

    public int getTotal() {
        return total;
    }

    public List<NSFollowUser> getFollowUsers() {
        return followUsers;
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

    public String getFromTag() {
        return fromTag;
    }
}
