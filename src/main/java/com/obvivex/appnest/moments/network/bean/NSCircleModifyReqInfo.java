/*
 * Carries the fields of a modify-circle request, which NSCircleModifyReqEvent serializes with
 * fastjson into its POST body. Each field is written under the lower-case key named in its
 * JSONField annotation: circleid, circlename, remark and coverimg.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the modify-circle request.
 */
public class NSCircleModifyReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * fastjson leaves null fields out by default, so any field that is never set is absent from
     * the body rather than sent as null.
     */
    @JSONField(name = "circleid")
    private String circleId;

    @JSONField(name = "circlename")
    private String circleName;

    @JSONField(name = "remark")
    private String remark;

    @JSONField(name = "coverimg")
    private String coverImg;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
