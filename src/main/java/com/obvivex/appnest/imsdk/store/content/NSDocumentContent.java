/*
 * Parses the JSON content of a file message into public fields and writes it back with toString.
 * parseContent goes through NSMediaContent.parse, so null or malformed text yields an object with
 * null strings and zero numbers instead of an exception.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a file message. Its keys are those of NSMediaContent, so a voice or video content
 * can be read back from it.
 */
public class NSDocumentContent {
    public String fileid;
    public String filename;
    public String filemd5;
    public int encrypt;
    public long filesize;
    public int slicenum;
    public long duration;

    /**
     * Uses optString with a null fallback, so absent keys stay null, while optInt and optLong give
     * 0 for missing or non-numeric keys.
     */
    public static NSDocumentContent parseContent(String content) {
        NSDocumentContent doc = new NSDocumentContent();
        JSONObject json = NSMediaContent.parse(content);
        doc.fileid = json.optString("fileid", null);
        doc.filename = json.optString("filename", null);
        doc.filemd5 = json.optString("filemd5", null);
        doc.encrypt = json.optInt("encrypt");
        doc.filesize = json.optLong("filesize");
        doc.slicenum = json.optInt("slicenum");
        doc.duration = json.optLong("duration");
        return doc;
    }

    public void setDocumentSize(long size) {
        this.filesize = size;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null string is written as "". Reading that back gives "" and not null, so after a
            // round trip an unset fileid turns into an empty string.
            json.put("fileid", fileid == null ? "" : fileid);
            json.put("filename", filename == null ? "" : filename);
            json.put("filemd5", filemd5 == null ? "" : filemd5);
            json.put("encrypt", encrypt);
            json.put("filesize", filesize);
            json.put("slicenum", slicenum);
            json.put("duration", duration);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
