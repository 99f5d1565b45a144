package com.obvivex.appnest.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Local record of one advertisement image, kept as JSON in NSAdImagePreferences.
 * downloadStatus is 0 while the file is missing and 1 once it is on disk; lastTimestamp is the
 * time the ad was last shown, used to show it at most once a day.
 */
public class NSAdImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These names are the keys in the stored JSON. Renaming the Java field keeps old records
     * readable; changing a name here leaves their values unread.
     */
    @JSONField(name = "imgid")
    private String imgId;
    @JSONField(name = "imgcode")
    private String imgCode;
    @JSONField(name = "imgurl")
    private String imgUrl;
    @JSONField(name = "starttime")
    private long startTime;
    @JSONField(name = "endtime")
    private long endTime;
    @JSONField(name = "localpath")
    private String localPath;
    /**
     * Defaults to 0, so a new record counts as not downloaded until this is set to 1.
     */
    @JSONField(name = "downloadstatus")
    private int downloadStatus;
    /**
     * Stays 0 until the ad is first shown.
     */
    @JSONField(name = "lasttimestamp")
    private long lastTimestamp;

    /**
     * Copies every field of source into this record. A null source leaves this record unchanged.
     */
    public void clone(NSAdImageInfo source) {
        // This overloads rather than overrides Object.clone(). It fills this record in place and
        // returns nothing.
        if (source == null) {
            return;
        }
        // Strings are immutable, so sharing them does not tie the two records together. A new
        // field must be added to this list.
        this.imgId = source.imgId;
        this.imgCode = source.imgCode;
        this.imgUrl = source.imgUrl;
        this.startTime = source.startTime;
        this.endTime = source.endTime;
        this.localPath = source.localPath;
        this.downloadStatus = source.downloadStatus;
        this.lastTimestamp = source.lastTimestamp;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }
}
