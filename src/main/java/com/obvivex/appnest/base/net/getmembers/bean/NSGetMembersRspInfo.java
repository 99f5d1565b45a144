/*
 * Holds the answer of the batch lookup as fastjson fills it. JSONField maps the server keys
 * userinfolist and failids onto the two lists, and a list stays null when the reply lacks its key.
 */
package com.obvivex.appnest.base.net.getmembers.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the batch member lookup: the members found and the ids that were not found.
 */
public class NSGetMembersRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "userinfolist")
    private List<NSGetMemberRspInfo> userInfoList;
    @JSONField(name = "failids")
    private List<String> failIds;

    public List<NSGetMemberRspInfo> getUserInfoList() {
        return userInfoList;
    }

    /**
     * Stores the list it is given without copying it, unlike the setters of the request bean, so
     * later changes by the caller show through.
     */
    public void setUserInfoList(List<NSGetMemberRspInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public List<String> getFailIds() {
        return failIds;
    }

    public void setFailIds(List<String> failIds) {
        this.failIds = failIds;
    }
}
