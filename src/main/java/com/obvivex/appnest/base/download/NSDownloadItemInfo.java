package com.obvivex.appnest.base.download;

import com.obvivex.appnest.base.appmanager.NSApplication;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the download table. A file download is keyed by fileId + saveUrl (the same file
 * may be saved into several folders), an app download by its appid.
 */
@Entity
public class NSDownloadItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key. For a file it is fileId + saveUrl, and for an app downloadApp replaces it with
     * the appid. The same file saved into two folders gives two rows.
     */
    @Id
    public String id;
    /** file code of the server, appended to NSDownloadManager.getDownloadBaseUrl() */
    public String fileId;
    public String fileName;
    /** folder the file is saved into, ends with a separator */
    public String saveUrl;
    /**
     * Path of the finished file. The part file is this path plus ".downloading".
     */
    public String saveFileFullPath;

    public String appid;
    public String appname;
    public int apptype;
    public String appversion;
    public String installTip;

    /** document type of a cloud-document download (NSDocConstants.DOCUMENT_TYPE_*), 0 otherwise */
    public int type;
    /**
     * 0 or less means the size is unknown; isFileComplete then accepts any existing file.
     */
    public long totalSize;
    /**
     * Bytes written so far, counting resumed bytes; stop() resets it to 0.
     */
    public long downloadedSize;
    /** ordinal of NSDownloadTask.NSDownloadState the row was last saved with */
    public int state;

    /** app to be installed when the download completes; not stored */
    @Transient
    public transient NSApplication nsApplication;

    /**
     * Builds the file key. downloadApp later overwrites id with the appid for app packages.
     */
    public NSDownloadItemInfo(String fileId, String saveUrl) {
        this.fileId = fileId;
        this.saveUrl = saveUrl;
        this.id = buildId(fileId, saveUrl);
    }

    /**
     * id is taken exactly as given; it is not rebuilt from fileId and saveUrl.
     */
    public NSDownloadItemInfo(String id, String fileId, String fileName, String saveUrl,
            String saveFileFullPath, String appid, String appname, int apptype, String appversion,
            String installTip, int type, long totalSize, long downloadedSize, int state) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.saveUrl = saveUrl;
        this.saveFileFullPath = saveFileFullPath;
        this.appid = appid;
        this.appname = appname;
        this.apptype = apptype;
        this.appversion = appversion;
        this.installTip = installTip;
        this.type = type;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.state = state;
    }

    /**
     * Leaves every field null or 0, id included.
     */
    public NSDownloadItemInfo() {
    }

    /**
     * Key of a file download: the file code followed by the folder, e.g. "F01" + "/x/file/".
     */
    public static String buildId(String fileId, String saveUrl) {
        // The parts are joined with no separator, and a null part becomes "null": fileId null with
        // saveUrl "/x/" gives "null/x/".
        return fileId + saveUrl;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveUrl() {
        return this.saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public String getSaveFileFullPath() {
        return this.saveFileFullPath;
    }

    public void setSaveFileFullPath(String saveFileFullPath) {
        this.saveFileFullPath = saveFileFullPath;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return this.appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getApptype() {
        return this.apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getAppversion() {
        return this.appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getInstallTip() {
        return this.installTip;
    }

    public void setInstallTip(String installTip) {
        this.installTip = installTip;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return this.downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
