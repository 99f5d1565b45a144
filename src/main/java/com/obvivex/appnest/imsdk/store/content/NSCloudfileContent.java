/*
 * Converts a cloud file message's content between JSON and the fileid, filename and filesize
 * fields. parseInto can fill any subclass instance, which is how NSCloudImageContent reuses this
 * parsing.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a cloud-document file message: the cloud file id, name and size.
 */
public class NSCloudfileContent {
    private String fileid;
    private String filename;
    private long filesize;

    public static NSCloudfileContent parseContent(String content) {
        return parseInto(new NSCloudfileContent(), content);
    }

    /**
     * Generic over the subclass so callers get their own type back without a cast. The given
     * instance is filled and returned.
     */
    static <T extends NSCloudfileContent> T parseInto(T c, String content) {
        JSONObject json = NSMediaContent.parse(content);
        c.setFileid(json.optString("fileid", null));
        c.setFilename(json.optString("filename", null));
        // optLong returns 0 when filesize is missing or cannot be read as a number.
        c.setFilesize(json.optLong("filesize"));
        return c;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Null id and name are written as "". filesize is always written as a number.
            json.put("fileid", fileid == null ? "" : fileid);
            json.put("filename", filename == null ? "" : filename);
            json.put("filesize", filesize);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
