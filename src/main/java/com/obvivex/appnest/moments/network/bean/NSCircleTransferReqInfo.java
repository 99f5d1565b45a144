package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the owner transfer request: the circle and the member who becomes its owner.
 */
public class NSCircleTransferReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;

    /**
     * The member who becomes the owner. The member list never offers the current owner here.
     */
    @JSONField(name = "userid")
    private String userId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
