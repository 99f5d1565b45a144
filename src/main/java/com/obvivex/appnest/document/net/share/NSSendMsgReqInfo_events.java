/*
 * Holds one event of the push request, with a title, a scheme and a summary behind plain accessors
 * that a JSON serializer reads by property. Its toString is what the request body's toString
 * prints for each element.
 */
package com.obvivex.appnest.document.net.share;

/**
 * 推送给用户的一条待办事件
 */
public class NSSendMsgReqInfo_events {
    private String title;
    private String scheme;
    private String summary;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "{title=" + title + ", scheme=" + scheme + ", summary=" + summary + "}";
    }
}
