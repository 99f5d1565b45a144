package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of searchMember: members whose name, login id or initials contain the keyword.
 */
public class NSSearchMemberReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sent as "keyword". A null value is left out of the body.
     */
    @JSONField(name = "keyword")
    private String keyword;

    public NSSearchMemberReqInfo(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
