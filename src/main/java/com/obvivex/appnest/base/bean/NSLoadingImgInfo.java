/*
 * Holds one splash image record as a plain bean with a getter and setter for each field and no
 * other logic.
 */
package com.obvivex.appnest.base.bean;

import java.io.Serializable;

/**
 * Local record of one splash (loading) image, kept as JSON in NSLoadingImagePreferences under the
 * server image id. downStatus is 0 until the file is downloaded and 1 afterwards.
 */
public class NSLoadingImgInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgid;
    private String imgcode;
    /**
     * With default JSON naming, keys follow the getter names: imgid, imgUrl, starttime, localPath
     * and so on. Renaming a getter changes the stored key, and records saved under the old key
     * lose that value.
     */
    private String imgUrl;
    private long starttime;
    private long endtime;
    private int type;
    private String localPath;
    /**
     * Defaults to 0, so a newly built record counts as not downloaded until it is set to 1.
     */
    private int downStatus;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getImgcode() {
        return imgcode;
    }

    public void setImgcode(String imgcode) {
        this.imgcode = imgcode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }
}
