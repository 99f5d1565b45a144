package com.obvivex.appnest.base.net.usernicknameoperate.bean;


import java.io.Serializable;

/**
 * Body of the anonymous nickname request: operatetype 1 asks the state, 2 asks a new nickname.
 */
public class NSUserNickNameOperateReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An unset field sends 0, which is neither 1 (state) nor 2 (new nickname).
     */
    private int operatetype;

    public int getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(int operatetype) {
        this.operatetype = operatetype;
    }
}
