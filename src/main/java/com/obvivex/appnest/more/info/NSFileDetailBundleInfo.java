package com.obvivex.appnest.more.info;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

/**
 * Bundle of the favourite file page: the server file id, its name and whether the original was
 * an encrypted file (the downloaded copy is packed again).
 */
public class NSFileDetailBundleInfo extends NSBaseBundleInfo {
    private static final long serialVersionUID = 1L;

    private final String fileId;
    private final String fileName;
    private final boolean encrypt;

    public NSFileDetailBundleInfo(String fileId, String fileName, boolean encrypt) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.encrypt = encrypt;
    }

    public String getFileId() {
        return fileId;
    }

    /** The file's name (the callers spell it so). */
    public String getFillName() {
        return fileName;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
