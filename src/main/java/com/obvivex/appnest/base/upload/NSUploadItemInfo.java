package com.obvivex.appnest.base.upload;

import com.obvivex.appnest.base.bean.NSFileSliceInfo;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One file upload: the file is sent in 1 MiB blocks, uploadBlockNum is the next block to send.
 * fileid starts as a client UUID and is replaced by the id the server returns.
 * type and param are the caller's: the document type with the target folder id, or 0 with a
 * caller tag (feedback).
 */
@Entity
public class NSUploadItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Key of the stored row. NSUploadTask deletes the row before it replaces fileid with the
     * server's id, or the row could no longer be found.
     */
    @Id
    public String fileid;
    public String filePath;
    public String fileName;
    public String fileMD5;
    public String param;
    public int type;
    public long totalSize;
    /**
     * Bytes counted as sent, kept within 0..totalSize; getProgress() derives the percent from it.
     */
    public long currentSize;
    /**
     * Total number of blocks. When no slices come back it is ceil(totalSize / 1 MiB), e.g. a 2.5
     * MiB file gives 3.
     */
    public int blockNum;
    /**
     * Doubles as the count of acknowledged blocks; the upload completes once it reaches blockNum.
     */
    public int uploadBlockNum;

    /** per-block MD5 keys, rebuilt from the file, not stored */
    @Transient
    public transient List<NSFileSliceInfo> slices;

    /**
     * Sets every stored column; slices is left null.
     */
    public NSUploadItemInfo(String fileid, String filePath, String fileName, String fileMD5,
            String param, int type, long totalSize, long currentSize, int blockNum,
            int uploadBlockNum) {
        this.fileid = fileid;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileMD5 = fileMD5;
        this.param = param;
        this.type = type;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.blockNum = blockNum;
        this.uploadBlockNum = uploadBlockNum;
    }

    /**
     * Used by NSUploadManager, which fills the fields one by one.
     */
    public NSUploadItemInfo() {
    }

    public String getFileid() {
        return this.fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMD5() {
        return this.fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getParam() {
        return this.param;
    }

    public void setParam(String param) {
        this.param = param;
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

    public long getCurrentSize() {
        return this.currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public int getBlockNum() {
        return this.blockNum;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public int getUploadBlockNum() {
        return this.uploadBlockNum;
    }

    public void setUploadBlockNum(int uploadBlockNum) {
        this.uploadBlockNum = uploadBlockNum;
    }
}
