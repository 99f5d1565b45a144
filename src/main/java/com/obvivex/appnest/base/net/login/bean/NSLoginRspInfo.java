package com.obvivex.appnest.base.net.login.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached login reply of one user (table of NSLoginRspInfoDao, key loginid):
 * loginRspContent = base64 of the reply JSON (NSLoginInfo), used to start offline.
 */
@Entity
public class NSLoginRspInfo {

    /**
     * loginid is the primary key, so the table holds one row per login id. It is a String key, not
     * the Long id greenDAO usually generates.
     */
    @Id
    private String loginid;
    private String password;
    private String loginRspContent;

    public NSLoginRspInfo(String loginid, String password, String loginRspContent) {
        this.loginid = loginid;
        this.password = password;
        this.loginRspContent = loginRspContent;
    }

    /**
     * greenDAO needs this no-argument constructor to build rows it reads back.
     */
    public NSLoginRspInfo() {
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginRspContent() {
        return loginRspContent;
    }

    public void setLoginRspContent(String loginRspContent) {
        this.loginRspContent = loginRspContent;
    }
}
