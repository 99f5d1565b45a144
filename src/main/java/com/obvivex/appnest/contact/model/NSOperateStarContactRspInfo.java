/*
 * Holds the uuid and the star value that fastjson reads from an operateStarContact answer, each
 * mapped to a JSON key of the same name.
 */
package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Payload of operateStarContact: the member's star state after the change.
 */
public class NSOperateStarContactRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "uuid")
    private String uuid;
    /**
     * An int, so an answer without a star key leaves it at 0.
     */
    @JSONField(name = "star")
    private int star;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
