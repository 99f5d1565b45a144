/*
 * Receives the departments list from an answer that fastjson fills from the JSON key departments.
 */
package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of getDepartments: the departments asked for.
 */
public class NSGetDepartmentsRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the answer has no departments key, so callers must check it before
     * iterating.
     */
    @JSONField(name = "departments")
    private List<NSDepartmentInfo> departments;

    public List<NSDepartmentInfo> getDepartments() {
        return departments;
    }

    public void setDepartments(List<NSDepartmentInfo> departments) {
        this.departments = departments;
    }
}
