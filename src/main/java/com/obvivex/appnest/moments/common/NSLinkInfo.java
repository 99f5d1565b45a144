package com.obvivex.appnest.moments.common;

import java.io.Serializable;

/**
 * Link card attached to a moments article: title, text (usually the address or the shared
 * text) and a local logo resource id.
 */
public class NSLinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    /**
     * A drawable resource id of this app. It is serialized as a plain int and is only meaningful
     * within the same build.
     */
    private int logoId;

    public NSLinkInfo(String title, String text, int logoId) {
        this.title = title;
        this.text = text;
        this.logoId = logoId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getLogoId() {
        return logoId;
    }
}
