/*
 * Serializable folder member, a person or a department depending on type, that can be turned into
 * the shared member-info bean.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import java.io.Serializable;

/**
 * 文件夹成员（人员或部门）
 */
public class NSDocUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /** type 的取值：人员 */
    public static final int TYPE_USER = 0;

    public String loginid;
    public String username;
    public String useruuid;
    /** 0 = 人员，1 = 部门 */
    public int type;

    public boolean isUser() {
        // Any type other than 0 counts as not a person, not just 1.
        return type == TYPE_USER;
    }

    /**
     * Copies the login id, name and uuid only; type is not carried over.
     */
    public NSGetMemberRspInfo toMemberInfo() {
        NSGetMemberRspInfo info = new NSGetMemberRspInfo();
        info.setLoginId(loginid);
        info.setUsername(username);
        info.setUuid(useruuid);
        return info;
    }
}
