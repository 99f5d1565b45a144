package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing cloud-drive image: sent by reference to its file id, nothing is uploaded.
 */
public class NSSendCloudImageMsgInfo extends NSSendBaseMsgInfo {
    private String fileId;
    private long fileSize;
    private String fileName;

    public NSSendCloudImageMsgInfo(long receiver, String receiverName, boolean groupMsg,
                                  String fileId, long fileSize, String fileName) {
        super(receiver, receiverName, groupMsg);
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }
}
