package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ Description 启动页图片信息 (login "loadingimg" entry)
 *
 * imageCode is the file id used to download the picture, imageUrl the page opened when it is
 * tapped; startTime and endTime bound the display window in milliseconds.
 */
public class NSLoadingImage {
    /**
     * Each field is filled only from the lowercase key named here. Renaming the Java field is
     * harmless, but changing a name attribute stops that value from being parsed.
     */
    @JSONField(name = "imageid")
    private String imageId;
    @JSONField(name = "imagecode")
    private String imageCode;
    @JSONField(name = "imageurl")
    private String imageUrl;
    /**
     * A missing starttime or endtime key leaves 0, and a missing type also leaves 0.
     */
    @JSONField(name = "starttime")
    private long startTime;
    @JSONField(name = "endtime")
    private long endTime;
    @JSONField(name = "type")
    private int type;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
