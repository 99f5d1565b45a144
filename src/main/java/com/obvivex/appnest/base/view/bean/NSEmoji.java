package com.obvivex.appnest.base.view.bean;

/**
 * One emoji of the emoji panel: id is its drawable resource, txt the code written into the text,
 * e.g. "[smile]".
 */
public class NSEmoji {
    /**
     * Both fields are fixed at construction.
     */
    private final int id;
    private final String txt;

    public NSEmoji(int id, String txt) {
        this.id = id;
        this.txt = txt;
    }

    public int getId() {
        return id;
    }

    public String getTxt() {
        return txt;
    }
}
