package com.obvivex.appnest.base.net.getmemberinfo.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Body of the member detail request: the member is named by login id or by IM account. An unset
 * value is left out of the body.
 */
public class NSGetMemberReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "loginid")
    private String loginId;
    /**
     * A boxed Long so that an unset account stays null and is omitted from the body. The setter
     * takes a primitive, so the account can be set but never cleared.
     */
    @JSONField(name = "imaccount")
    private Long imAccount;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public Long getImAccount() {
        return imAccount;
    }

    public void setImAccount(long imAccount) {
        this.imAccount = imAccount;
    }
}
