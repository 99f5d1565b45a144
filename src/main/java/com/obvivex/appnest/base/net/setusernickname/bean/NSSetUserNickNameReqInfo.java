package com.obvivex.appnest.base.net.setusernickname.bean;


import java.io.Serializable;

/**
 * Body of the set-nickname request: the nickname to keep.
 */
public class NSSetUserNickNameReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * fastjson leaves out a null nickname, so the body is then {}.
     */
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
