/*
 * Carries the fixed text of one section label row, always with view type TYPE_LABEL.
 */
package com.obvivex.appnest.contact.adapter.data;

/**
 * Section label row, e.g. "Recent contacts".
 */
public class NSLabelData extends NSBaseItemData {

    private String text;

    public NSLabelData(String text) {
        super(TYPE_LABEL);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
