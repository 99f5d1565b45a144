package com.obvivex.appnest.base.net.login.bean;

import java.io.Serializable;

/**
 * Body of the login request. password is AES-encrypted by the caller; logintype 0 = account and
 * password, 1 = SMS code (loginid is then the requestid of the code).
 */
public class NSLoginReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The fields are public and carry no annotations, so their names are the body keys and must
     * not be renamed.
     */
    public String loginid;
    /**
     * The caller sets this to the already encrypted text; nothing in this class encrypts it.
     */
    public String password;
    public int logintype;
    public String ecid;
    public String ostype;
    public String ispad;
    public String network;
    public String osversion;
    public String hsetname;
    public String hsetmodel;
    public String clientid;
    public String clientversion;
    public String serverip;
    public String serverport;
    public String wifimac;
    public String imsi;
    public String handsetid;

    public String getEcid() {
        return ecid;
    }

    public String getHandsetid() {
        return handsetid;
    }

    public String getPassword() {
        return password;
    }
}
