package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of searchDepartment: departments whose name contains the keyword (answered like
 * getDepartments, a departments list).
 */
public class NSSearchDepartmentReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null keyword is left out of the JSON, so the request body becomes "{}".
     */
    @JSONField(name = "keyword")
    private String keyword;

    public NSSearchDepartmentReqInfo(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
