/*
 * Extends the media JSON with picture size and local paths. parseContent first lets fromJson fill
 * the inherited fields and then reads its own keys. toJson adds to the object built by the base
 * class, so toString yields a single flat object.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of an image message: the media fields plus the picture size and the local paths of
 * the picture and its thumbnail.
 */
public class NSImageContent extends NSMediaContent {
    public int width;
    public int height;
    public String filepath;
    public String smallFilePath;
    public int slices;

    public static NSImageContent parseContent(String content) {
        NSImageContent image = new NSImageContent();
        JSONObject json = parse(content);
        image.fromJson(json);
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        image.filepath = json.optString("filepath", null);
        image.smallFilePath = json.optString("smallfilepath", null);
        // slices copies sliceSize, which fromJson has just read from "slicenum". setFileSliceSize
        // keeps the two fields equal after parsing.
        image.slices = image.sliceSize;
        return image;
    }

    @Override
    public void setFileSliceSize(int sliceSize) {
        super.setFileSliceSize(sliceSize);
        this.slices = sliceSize;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("width", width);
            json.put("height", height);
            // The paths are written only when set, so a parsed copy keeps them null instead of
            // turning them into "".
            if (filepath != null) json.put("filepath", filepath);
            if (smallFilePath != null) json.put("smallfilepath", smallFilePath);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json;
    }
}
