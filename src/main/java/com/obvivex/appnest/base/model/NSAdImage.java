package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ Description 广告图片信息 (login "adimg" entry)
 *
 * imageCode is the file id used to download the picture, imageUrl the page opened when the ad is
 * tapped; startTime and endTime bound the display window in milliseconds.
 */
public class NSAdImage {
    @JSONField(name = "imageid")
    private String imageId;
    @JSONField(name = "imagecode")
    private String imageCode;
    @JSONField(name = "imageurl")
    private String imageUrl;
    @JSONField(name = "starttime")
    private long startTime;
    @JSONField(name = "endtime")
    private long endTime;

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
}
