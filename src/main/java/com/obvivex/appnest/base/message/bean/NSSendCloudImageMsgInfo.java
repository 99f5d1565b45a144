package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing cloud-drive image: sent by reference to its file id, nothing is uploaded.
 */
public class NSSendCloudImageMsgInfo extends NSSendCloudFileMsgInfo {

    /**
     * Same fields as a cloud file. Only the class tells an image apart from a file.
     */
    public NSSendCloudImageMsgInfo(long receiver, String receiverName, boolean groupMsg,
                                   String fileId, long fileSize, String fileName) {
        super(receiver, receiverName, groupMsg, fileId, fileSize, fileName);
    }
}
