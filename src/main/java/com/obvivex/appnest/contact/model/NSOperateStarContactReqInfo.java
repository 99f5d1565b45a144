package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of operateStarContact: type 1 stars the member with this uuid, 0 removes the star.
 */
public class NSOperateStarContactReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 1 adds the star and 0 removes it. As an int it defaults to 0, so a request without setType
     * removes the star.
     */
    @JSONField(name = "type")
    private int type;
    /**
     * The uuid of the member whose star changes.
     */
    @JSONField(name = "uuid")
    private String uuid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
