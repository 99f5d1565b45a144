/*
 * Holds the members that fastjson reads from the members key of a searchUser answer.
 */
package com.obvivex.appnest.contact.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.entity.NSMemberInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of searchUser: the members found.
 */
public class NSSearchUserRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null if the key is absent, so code that checks for no results must handle both null and
     * an empty list.
     */
    @JSONField(name = "members")
    private List<NSMemberInfo> members;

    public List<NSMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<NSMemberInfo> members) {
        this.members = members;
    }
}
