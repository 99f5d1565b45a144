/*
 * Data holder for one entry of the circle lists, filled by fastjson through the no-argument
 * constructor and setters, or built in code with the six-argument constructor. The String fields
 * stay null when their keys are absent. The int type cannot be null and falls back to 0, which is
 * not the value 2 that the class comment gives for circles made by users.
 */
package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A circle in the followed / recommended lists. type is the circle type sent when it was created
 * (2 for circles created by users); ownerId is the uuid of the creator.
 */
public class NSCircleInfo implements Serializable {
    /**
     * An explicit serial version keeps the value fixed, so Java does not derive a new one whenever
     * the class changes.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circleid")
    private String circleId;
    /**
     * Primitive int: when the type key is missing, the field keeps its default of 0.
     */
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "coverimg")
    private String coverImg;
    @JSONField(name = "circlename")
    private String circleName;
    @JSONField(name = "remark")
    private String remark;
    @JSONField(name = "ownerid")
    private String ownerId;

    /**
     * Used by the JSON parser.
     */
    public NSCircleInfo() {
    }

    /**
     * Sets every field in one call, with the arguments in the same order as the field
     * declarations. No argument is checked, so null strings are stored as given.
     */
    public NSCircleInfo(String circleId, int type, String coverImg, String circleName, String remark, String ownerId) {
        this.circleId = circleId;
        this.type = type;
        this.coverImg = coverImg;
        this.circleName = circleName;
        this.remark = remark;
        this.ownerId = ownerId;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
