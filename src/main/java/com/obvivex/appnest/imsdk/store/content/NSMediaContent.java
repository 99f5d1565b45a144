/*
 * Base of the image, voice and video contents: the server file fields as public members plus the
 * optional first-frame fields. toJson builds the JSON and fromJson reads it back. Subclasses
 * extend both and call parse first, so the keys chosen here are the shared format. parse is also
 * used by the content classes that do not inherit from this one.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a message that carries a file stored on the IM server (image, voice, video): the
 * server file id, name, size and MD5, the 1 MiB slice count and, for videos, the first frame.
 * Stored in the message content as the JSON of toString().
 */
public class NSMediaContent {
    public String fileId;
    public String filename;
    /**
     * Size in bytes, stored under "filesize".
     */
    public long filesize;
    public String mMD5code;
    /**
     * Number of slices, stored under "slicenum" (not a byte size).
     */
    public int sliceSize;
    /**
     * Slice list as one string; written only when not null.
     */
    public String fileSlices;
    public String firstframeid;
    public String firstframeidMD5Code;
    public int firstframeSlices;
    public String firstframeSliceList;
    public long duration;

    public void setFileId(String fileId) { this.fileId = fileId; }

    public void setFilename(String filename) { this.filename = filename; }

    public void setFilesize(long filesize) { this.filesize = filesize; }

    public void setFileSliceSize(int sliceSize) { this.sliceSize = sliceSize; }

    public void setFileSlices(String fileSlices) { this.fileSlices = fileSlices; }

    public void setMD5code(String md5) { this.mMD5code = md5; }

    /**
     * Sets firstframeid, written under "firstframeid".
     */
    public void setFileFirstfirsFileId(String id) { this.firstframeid = id; }

    public void setFileFirstfirsMD5Code(String md5) { this.firstframeidMD5Code = md5; }

    public void setFirstimagesslices(int slices) { this.firstframeSlices = slices; }

    /** MD5s of the first frame's slices, comma separated. */
    public void setFileFirstfirsSlices(String slices) { this.firstframeSliceList = slices; }

    public String getFirstframeidMD5Code() { return firstframeidMD5Code; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    /**
     * The file id, name, size, MD5, slice count and duration are always written, with "" for null
     * strings. The slice list and first-frame keys appear only when set, and firstframeslicenum
     * only when above 0. A voice with no first frame therefore carries no first-frame keys.
     */
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileid", fileId == null ? "" : fileId);
            json.put("filename", filename == null ? "" : filename);
            json.put("filesize", filesize);
            json.put("filemd5", mMD5code == null ? "" : mMD5code);
            json.put("slicenum", sliceSize);
            if (fileSlices != null) json.put("slices", fileSlices);
            if (firstframeid != null) json.put("firstframeid", firstframeid);
            if (firstframeidMD5Code != null) json.put("firstframemd5", firstframeidMD5Code);
            if (firstframeSlices > 0) json.put("firstframeslicenum", firstframeSlices);
            if (firstframeSliceList != null) json.put("firstframeslices", firstframeSliceList);
            json.put("duration", duration);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json;
    }

    /**
     * Mirror of toJson, key for key. Optional keys missing from the JSON come back null or 0,
     * matching what toJson omitted.
     */
    protected void fromJson(JSONObject json) {
        fileId = json.optString("fileid", null);
        filename = json.optString("filename", null);
        filesize = json.optLong("filesize");
        mMD5code = json.optString("filemd5", null);
        sliceSize = json.optInt("slicenum");
        fileSlices = json.optString("slices", null);
        firstframeid = json.optString("firstframeid", null);
        firstframeidMD5Code = json.optString("firstframemd5", null);
        firstframeSlices = json.optInt("firstframeslicenum");
        firstframeSliceList = json.optString("firstframeslices", null);
        duration = json.optLong("duration");
    }

    /**
     * A null content becomes "", which JSONObject rejects. It and any malformed text fall into the
     * catch and yield an empty object, so callers never get null or an exception.
     */
    static JSONObject parse(String content) {
        try {
            return new JSONObject(content == null ? "" : content);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The stored message content: the subclass's toJson, since it overrides the base one.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
