/*
 * Carries the department ids for a getDepartments request; fastjson writes the list under the
 * lowercase key departmentids instead of the field name.
 */
package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Body of getDepartments: the ids of the departments wanted.
 */
public class NSGetDepartmentsReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "departmentids")
    private List<String> departmentIds;

    /**
     * The caller's list is stored as it is, not copied.
     */
    public NSGetDepartmentsReqInfo(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<String> getDepartmentIds() {
        return departmentIds;
    }
}
