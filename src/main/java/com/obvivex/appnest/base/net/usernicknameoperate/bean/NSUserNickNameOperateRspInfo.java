package com.obvivex.appnest.base.net.usernicknameoperate.bean;


import java.io.Serializable;

/**
 * Anonymous nickname state: ismodify 1 when it may be changed now, else the time of the next change; nickname the current (operatetype 1) or proposed (2) one.
 */
public class NSUserNickNameOperateRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only 1 allows a change now. For any other value, nextmodifytime gives when the next change
     * is allowed.
     */
    private int ismodify;
    private String nickname;
    private String nextmodifytime;
    /**
     * This tells whether nickname is the current one (1) or a proposed one (2).
     */
    private int operatetype;

    public int getIsmodify() {
        return ismodify;
    }

    public void setIsmodify(int ismodify) {
        this.ismodify = ismodify;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNextmodifytime() {
        return nextmodifytime;
    }

    public void setNextmodifytime(String nextmodifytime) {
        this.nextmodifytime = nextmodifytime;
    }

    public int getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(int operatetype) {
        this.operatetype = operatetype;
    }
}
