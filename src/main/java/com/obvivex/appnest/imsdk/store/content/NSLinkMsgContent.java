/*
 * Holds the title, description, image and address of a link message. It converts them to and from
 * one JSON object. Parsing goes through NSMediaContent.parse, so unreadable text gives an object
 * whose fields are all null.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a link message: title, description, image and link address.
 */
public class NSLinkMsgContent {
    private String title;
    private String desc;
    private String linkimage;
    private String link;

    /**
     * Every key absent from the JSON leaves its field null. Present keys are taken as text even
     * when stored as numbers.
     */
    public static NSLinkMsgContent parseContent(String content) {
        NSLinkMsgContent c = new NSLinkMsgContent();
        JSONObject json = NSMediaContent.parse(content);
        c.title = json.optString("title", null);
        c.desc = json.optString("desc", null);
        c.linkimage = json.optString("linkimage", null);
        c.link = json.optString("link", null);
        return c;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLinkimage() {
        return linkimage;
    }

    public void setLinkimage(String linkimage) {
        this.linkimage = linkimage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // All four keys are always written, with "" for null. Code reading the result back
            // gets empty strings, not nulls, for unset fields.
            json.put("title", title == null ? "" : title);
            json.put("desc", desc == null ? "" : desc);
            json.put("linkimage", linkimage == null ? "" : linkimage);
            json.put("link", link == null ? "" : link);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
