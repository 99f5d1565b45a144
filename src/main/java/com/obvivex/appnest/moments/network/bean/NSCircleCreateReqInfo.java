/*
 * Collects the name, description, type and cover image for the create-circle request, each mapped
 * to its lowercase JSON key.
 */
package com.obvivex.appnest.moments.network.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the create-circle request.
 */
public class NSCircleCreateReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "circlename")
    private String circleName;

    @JSONField(name = "remark")
    private String remark;

    /**
     * An int is always written, so a type that is never set goes out as 0.
     */
    @JSONField(name = "type")
    private int type;

    @JSONField(name = "coverimg")
    private String coverImg;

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
}
