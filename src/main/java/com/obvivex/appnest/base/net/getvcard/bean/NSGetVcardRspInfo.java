package com.obvivex.appnest.base.net.getvcard.bean;

import java.io.Serializable;

/**
 * Payload of the get-vCard reply: the user's own vCard text, kept in NSAppPreferences.
 */
public class NSGetVcardRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no vcardinfo key.
     */
    private String vcardinfo;

    public String getVcardinfo() {
        return vcardinfo;
    }

    public void setVcardinfo(String vcardinfo) {
        this.vcardinfo = vcardinfo;
    }
}
