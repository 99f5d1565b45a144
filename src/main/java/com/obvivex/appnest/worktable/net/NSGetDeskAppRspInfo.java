package com.obvivex.appnest.worktable.net;

import com.obvivex.appnest.base.appmanager.NSApplication;
import com.obvivex.appnest.worktable.appmanage.NSDeskCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * getDeskApp reply: the desk categories with their applications, and the installed applications
 * the server no longer offers (to be deleted here). Never null lists.
 */
public class NSGetDeskAppRspInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<NSDeskCategory> deskcategory = new ArrayList<>();
    /**
     * Installed applications the server no longer offers, to be deleted here; empty when the reply
     * has none.
     */
    public List<NSApplication> deleteapps = new ArrayList<>();
}
