package com.obvivex.appnest.base.bean;

import java.io.Serializable;

/**
 * Base of every window bundle. NSRouter hands it to the target page as a Serializable extra under
 * "windowbundlekey", and the page reads it back as mNSBaseBundleInfo.
 */
public class NSBaseBundleInfo implements Serializable {
    /**
     * Every bundle inherits flag and param. When left unset they default to false and null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Free flag whose meaning depends on the target page; the document search page, for example,
     * reads true as "search the personal folder".
     */
    public boolean flag;

    /**
     * Free text parameter, such as a scanned code or "true"/"false".
     */
    public String param;
}
