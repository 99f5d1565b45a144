/*
 * Reads and writes the notice id, title and text of a group-notice message as one JSON object.
 * Parsing never throws: bad or null text gives all three fields null.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a group-notice message: notice id, title and text.
 */
public class NSGroupNoticeContent {
    private String noticeid;
    private String title;
    private String content;

    /**
     * Each key missing from the JSON leaves its field null, because of the null fallback of
     * optString.
     */
    public static NSGroupNoticeContent parseContent(String content) {
        NSGroupNoticeContent c = new NSGroupNoticeContent();
        JSONObject json = NSMediaContent.parse(content);
        c.noticeid = json.optString("noticeid", null);
        c.title = json.optString("title", null);
        c.content = json.optString("content", null);
        return c;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // All three keys are written even when unset, with "" for null. A parsed copy
            // therefore holds "" where the original held null.
            json.put("noticeid", noticeid == null ? "" : noticeid);
            json.put("title", title == null ? "" : title);
            json.put("content", content == null ? "" : content);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
