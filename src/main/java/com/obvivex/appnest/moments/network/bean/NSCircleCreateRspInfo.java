/*
 * Maps the circleid key of the create-circle reply onto one String field, which stays null if the
 * reply lacks that key.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Reply of the create-circle request: the new circle's id.
 */
public class NSCircleCreateRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
