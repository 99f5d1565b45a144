/*
 * Receives the getcontact reply as fastjson maps it: departments holds the sub-departments and
 * members the people of the asked department, each list under the JSON key of the same name.
 */
package com.obvivex.appnest.base.net.getcontact.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of getcontact: the direct sub-departments and members of one department.
 */
public class NSGetContactRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Either list is null when the reply lacks its key, and may be empty for a department with no
     * entries.
     */
    @JSONField(name = "departments")
    private List<NSDepartmentInfo> departments;
    @JSONField(name = "members")
    private List<NSMemberInfo> members;

    public List<NSDepartmentInfo> getDepartments() {
        return departments;
    }

    public void setDepartments(List<NSDepartmentInfo> departments) {
        this.departments = departments;
    }

    public List<NSMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<NSMemberInfo> members) {
        this.members = members;
    }
}
