package com.obvivex.appnest.base.bean;

/**
 * Bundle of the member card page. The member is looked up by loginId or, when that is empty, by
 * imAccount (values of 0 or less mean "unknown"). username is shown until the lookup returns.
 */
public class NSContactMemberBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private String loginId;
    private long imAccount;
    private String username;

    /**
     * username is not set here. Call setUsername for a name to show before the lookup returns.
     */
    public NSContactMemberBundleInfo(String loginId, long imAccount) {
        this.loginId = loginId;
        // A value of 0 or less means unknown, so loginId must then be given.
        this.imAccount = imAccount;
    }

    public String getLoginId() {
        return loginId;
    }

    public long getImAccount() {
        return imAccount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
