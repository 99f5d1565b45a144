/*
 * A plain bean holding one IM account's card as the member-info answer fills it in. It does no
 * validation. Fields stay null or 0 until their setters are called.
 */
package com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers;

/**
 * The card of one IM account as the member-info request returns it.
 */
public class NSUserInfo {
    /**
     * This is a long, while NSGetMembersRsp reports its failIds as strings, so a comparison
     * between them must convert one side. It is 0 until set.
     */
    private long imAccount;
    private String username;
    private String shortName;
    private String fullName;
    /**
     * This is 0 until set.
     */
    private int positionLevel;
    private String pinyinDesc;

    public long getImAccount() { return imAccount; }

    public void setImAccount(long imAccount) { this.imAccount = imAccount; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getShortName() { return shortName; }

    public void setShortName(String shortName) { this.shortName = shortName; }

    public String getFullName() { return fullName; }

    public void setFullName(String fullName) { this.fullName = fullName; }

    public int getPositionLevel() { return positionLevel; }

    public void setPositionLevel(int positionLevel) { this.positionLevel = positionLevel; }

    public String getPinyinDesc() { return pinyinDesc; }

    public void setPinyinDesc(String pinyinDesc) { this.pinyinDesc = pinyinDesc; }
}
