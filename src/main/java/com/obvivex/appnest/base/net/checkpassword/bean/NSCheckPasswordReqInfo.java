package com.obvivex.appnest.base.net.checkpassword.bean;

import java.io.Serializable;

/**
 * Body of the check-password request: the user's password, AES-encrypted by NSKAesUtil.
 */
public class NSCheckPasswordReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sent exactly as set; encryption must happen before setPassword, not in this bean.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
