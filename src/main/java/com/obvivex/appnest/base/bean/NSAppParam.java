package com.obvivex.appnest.base.bean;

import java.io.Serializable;

/**
 * Launch parameters of a web (H5) application, sent by the server with checkapp as "appparam" or
 * read from the app package's config file. Travels inside NSWebviewBundle, so it is Serializable.
 */
public class NSAppParam implements Serializable {
    /**
     * Int flags default to 0, which means no JS SDK, the native title bar shown and the built-in
     * webview.
     */
    private static final long serialVersionUID = 1L;

    /** 1 injects the JS SDK bridge into the page. */
    public int jssdkflag;
    /** 1 hides the native title bar. */
    public int hiddentitlebutton;
    /** 1 opens the app in the alternate content engine, anything else in the built-in webview. */
    public int enginetype;
    /** Start page of a packaged H5 app, relative to the app folder. */
    public String htmlname;
}
