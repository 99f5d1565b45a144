package com.obvivex.appnest.base.net.gettodolist.bean;

import java.io.Serializable;

/**
 * A workbench app whose to-dos get a list of their own; the combined to-do list leaves its items
 * out (NSGlobal.getAloneAppInfos).
 */
public class NSAloneAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The app is known by this id alone; it is the same appid that each NSToDoInfo carries.
     */
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
