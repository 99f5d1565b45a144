/*
 * Carries what a member list page needs when it opens: a total, the members already loaded, the
 * owner's id and the circle's id. All four are set once by the constructor.
 */
package com.obvivex.appnest.moments.common;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.moments.model.NSFollowUser;

import java.util.List;

/**
 * Window bundle of a circle's member list page.
 */
public class NSMemberListBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * The constructor sets total and the list independently; nothing here ties total to
     * followUsers.size().
     */
    private final int total;
    private final List<NSFollowUser> followUsers;
    private final String ownerId;
    private final String circleId;

    public NSMemberListBundleInfo(int total, List<NSFollowUser> followUsers, String ownerId, String circleId) {
        this.total = total;
        this.followUsers = followUsers;
        this.ownerId = ownerId;
        this.circleId = circleId;
    }

    public int getTotal() {
        return total;
    }

    public List<NSFollowUser> getFollowUsers() {
        return followUsers;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getCircleId() {
        return circleId;
    }
}
