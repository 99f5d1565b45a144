package com.obvivex.appnest.base.bean;

/**
 * Ids of the built-in system applications. A notification whose app id equals
 * CAS_IM.getSysappType() belongs to instant messaging; the id also goes into the notification
 * broadcast as its "type".
 */
public enum NSSysappType {
    CAS_IM("cas.im");

    /**
     * Notification app ids are compared against this value and it is also broadcast as the type,
     * so changing it affects both.
     */
    private final String sysappType;

    NSSysappType(String sysappType) {
        this.sysappType = sysappType;
    }

    public String getSysappType() {
        return sysappType;
    }
}
