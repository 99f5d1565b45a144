package com.obvivex.appnest.base.bean;

/**
 * Bundle used when a module home page (contacts, documents, more, workbench ...) is opened as a
 * separate page rather than as a main tab. titleText is shown in its title bar.
 */
public class NSOpenModuleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Null unless assigned before the bundle is routed.
     */
    public String titleText;
}
