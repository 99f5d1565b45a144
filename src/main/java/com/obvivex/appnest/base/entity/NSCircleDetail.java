/*
 * Plain data holder for one circle that fastjson fills through the setters, using the lower-case
 * JSON keys named in the @JSONField annotations. Every accessor only reads or writes its field,
 * with no checks or defaults, so a key missing from the JSON leaves its String field null.
 */
package com.obvivex.appnest.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A moments circle as returned with its article list: id, name, cover image (a file id),
 * description and owner (uuid).
 */
public class NSCircleDetail implements Serializable {
    /**
     * An explicit serial version keeps the value fixed, so Java does not derive a new one whenever
     * the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The annotation sets the key used both when parsing and when serialising, so the field name
     * can differ from the key.
     */
    @JSONField(name = "circleid")
    private String circleId;
    @JSONField(name = "circlename")
    private String circleName;
    @JSONField(name = "coverimg")
    private String coverImg;
    @JSONField(name = "remark")
    private String remark;
    @JSONField(name = "ownerid")
    private String ownerId;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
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
