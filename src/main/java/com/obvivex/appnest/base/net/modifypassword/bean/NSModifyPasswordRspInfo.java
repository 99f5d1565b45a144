package com.obvivex.appnest.base.net.modifypassword.bean;

import java.io.Serializable;

/**
 * Body of the modify-password request (the callers name it RspInfo): the old and the new
 * password, both AES-encrypted by NSKAesUtil.
 */
public class NSModifyPasswordRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * fastjson writes the body through these getters. Renaming a getter renames the JSON key the
     * server receives.
     */
    private String passwd;
    private String newpasswd;

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getNewpasswd() {
        return newpasswd;
    }

    public void setNewpasswd(String newpasswd) {
        this.newpasswd = newpasswd;
    }
}
