/*
 * Carries the department id sent by the getcontact request, written under the JSON key
 * departmentid.
 */
package com.obvivex.appnest.base.net.getcontact.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the getcontact request: the department whose members and sub-departments are wanted.
 */
public class NSGetContactReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null, the key is omitted from the body, since fastjson skips null fields by default.
     */
    @JSONField(name = "departmentid")
    private String departmentId;

    public NSGetContactReqInfo() {
    }

    public NSGetContactReqInfo(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
