package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Body of searchUser: departments to expand into their members (sub-departments included) plus
 * single members by uuid, login id or IM account; the answer lists each member once.
 */
public class NSSearchUserReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "departments")
    private List<NSDepartmentInfo> departments;
    @JSONField(name = "uuids")
    private List<String> uuids;
    @JSONField(name = "loginids")
    private List<String> loginIds;
    /**
     * IM accounts are numbers, unlike uuids and login ids, which are strings.
     */
    @JSONField(name = "imaccounts")
    private List<Long> imAccounts;

    /**
     * Only departments and uuids are set here. Login ids and IM accounts stay null unless their
     * setters are called, and null lists are left out of the JSON.
     */
    public NSSearchUserReqInfo(List<NSDepartmentInfo> departments, List<String> uuids) {
        this.departments = departments;
        this.uuids = uuids;
    }

    public List<NSDepartmentInfo> getDepartments() {
        return departments;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public List<String> getLoginIds() {
        return loginIds;
    }

    public void setLoginIds(List<String> loginIds) {
        this.loginIds = loginIds;
    }

    public List<Long> getImAccounts() {
        return imAccounts;
    }

    public void setImAccounts(List<Long> imAccounts) {
        this.imAccounts = imAccounts;
    }
}
