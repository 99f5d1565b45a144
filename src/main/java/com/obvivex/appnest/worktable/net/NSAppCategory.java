package com.obvivex.appnest.worktable.net;

import java.io.Serializable;

/**
 * One category of the app store (getAppCategoryList) and how many applications it holds.
 */
public class NSAppCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appcategoryid;
    public String appcategoryname;
    /**
     * Count of applications in the category, as the server reports it.
     */
    public int appcount;
}
