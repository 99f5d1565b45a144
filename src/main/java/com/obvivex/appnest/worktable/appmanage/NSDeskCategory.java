package com.obvivex.appnest.worktable.appmanage;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the workbench desk (getDeskApp) with its applications.
 */
public class NSDeskCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id the server gives the category of applications that have no category. */
    public static final String NOAPPCATEGORYUUI = "noappcategory";

    public String categoryid;
    public String categoryname;
    /**
     * May be null; callers skip such categories.
     */
    public List<NSDeskApp> deskapps;
}
