/*
 * Carries the SMS code request; without JSONField annotations the JSON keys are type, phonenumber
 * and ecid.
 */
package com.obvivex.appnest.base.net.getidentifycode.bean;

import java.io.Serializable;

/**
 * Body of the get-identify-code request. type 2 = SMS code for login.
 */
public class NSGetIdentifyCodeReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so it is always sent, as 0 when never set; the strings are left out while null.
     */
    private int type;
    private String phonenumber;
    private String ecid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }
}
