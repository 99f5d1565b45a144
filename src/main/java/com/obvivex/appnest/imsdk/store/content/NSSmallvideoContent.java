package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a video message (small or big video): the media fields, the first frame
 * (thumbnail) and the picture size; duration in seconds.
 */
public class NSSmallvideoContent extends NSMediaContent {
    public String thumbnailPath;
    public int width;
    public int height;

    public static NSSmallvideoContent parseContent(String content) {
        NSSmallvideoContent video = new NSSmallvideoContent();
        JSONObject json = parse(content);
        // The shared media keys are read first, then the video keys from the same object. A
        // missing width or height reads as 0.
        video.fromJson(json);
        video.thumbnailPath = json.optString("thumbnailpath", null);
        video.width = json.optInt("width");
        video.height = json.optInt("height");
        return video;
    }

    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    @Override
    protected JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // The thumbnail path is left out when null, so null survives a round trip. Width and
            // height are always written.
            if (thumbnailPath != null) json.put("thumbnailpath", thumbnailPath);
            json.put("width", width);
            json.put("height", height);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json;
    }
}
