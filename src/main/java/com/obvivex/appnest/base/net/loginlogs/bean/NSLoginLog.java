package com.obvivex.appnest.base.net.loginlogs.bean;

import java.io.Serializable;

/**
 * One login of the user: the device name and model sent at login and the time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class NSLoginLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hsetname;
    private String hsetmodel;
    /**
     * The time is kept as text. Sorting or comparing needs an explicit parse with "yyyy-MM-dd
     * HH:mm:ss".
     */
    private String logintime;

    public String getHsetname() {
        return hsetname;
    }

    public void setHsetname(String hsetname) {
        this.hsetname = hsetname;
    }

    public String getHsetmodel() {
        return hsetmodel;
    }

    public void setHsetmodel(String hsetmodel) {
        this.hsetmodel = hsetmodel;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }
}
