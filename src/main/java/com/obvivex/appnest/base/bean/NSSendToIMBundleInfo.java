package com.obvivex.appnest.base.bean;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * What to send when content is shared into IM: the session picker reads messageType and builds
 * one outgoing message per chosen session from the matching fields. Build it with the static
 * factories.
 */
public class NSSendToIMBundleInfo extends NSBaseBundleInfo {
    /**
     * Changing this value makes bundles serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kind of content carried by the bundle.
     */
    public enum MessageType {
        /** Existing IM messages being forwarded (imMessages). */
        IM_MESSAGE,
        /** Plain text (text). */
        PLAIN_TEXT,
        /** Link card (subject, description, imageUrl, url). */
        LINK_TEXT,
        /** Local image files (filePaths). */
        IMAGE,
        /** Local files (filePaths). */
        FILE,
        /** A file already in the cloud drive (cloudFileId, cloudFileSize, cloudFileName). */
        CLOUD_FILE,
        /** An image already in the cloud drive (cloudFileId, cloudFileSize, cloudFileName). */
        CLOUD_IMAGE
    }

    /**
     * Where the link card's image comes from: a bundled local image or a network address.
     */
    public enum ImageType {
        /**
         * Enums serialize by constant name, so renaming LOCAL or NETWORK breaks reading a
         * serialized bundle; reordering the constants does not.
         */
        LOCAL,
        NETWORK
    }

    /**
     * Null for a bundle built with the default constructor. The factories below always set it.
     */
    private MessageType messageType;
    private String text;
    private String subject;
    private String description;
    private String url;
    private String imageUrl;
    /**
     * Tells the reader whether imageUrl is a bundled local image or a network address.
     */
    private ImageType imageType;
    private List<String> filePaths;
    private String cloudFileId;
    /**
     * 0 for any bundle that is not a cloud share.
     */
    private long cloudFileSize;
    private String cloudFileName;
    private List<NSIMCommNormalMessage> imMessages;
    private boolean openChatAfterSend;

    /**
     * Link card share. imageUrl is read according to imageType.
     */
    public static NSSendToIMBundleInfo linkTextBundle(String subject, String description, String url,
                                                      String imageUrl, ImageType imageType) {
        // Fields not set here stay null or 0, so filePaths and the cloud fields are empty for link
        // cards.
        NSSendToIMBundleInfo info = new NSSendToIMBundleInfo();
        info.messageType = MessageType.LINK_TEXT;
        info.subject = subject;
        info.description = description;
        info.url = url;
        info.imageUrl = imageUrl;
        info.imageType = imageType;
        return info;
    }

    /**
     * Share of local images; one image message is sent per path and per session.
     */
    public static NSSendToIMBundleInfo imageBundle(List<String> filePaths) {
        NSSendToIMBundleInfo info = new NSSendToIMBundleInfo();
        info.messageType = MessageType.IMAGE;
        // Copied now, so later changes to the caller's list do not reach the bundle.
        info.filePaths = copyOf(filePaths);
        return info;
    }

    /**
     * Share of local files; one file message is sent per path and per session.
     */
    public static NSSendToIMBundleInfo fileBundle(List<String> filePaths) {
        NSSendToIMBundleInfo info = new NSSendToIMBundleInfo();
        info.messageType = MessageType.FILE;
        info.filePaths = copyOf(filePaths);
        return info;
    }

    /**
     * Share of a cloud-drive image by its file id.
     */
    public static NSSendToIMBundleInfo cloudImageBundle(long fileSize, String fileId, String fileName) {
        // cloudBundle leaves messageType null, so it must be set here before returning.
        NSSendToIMBundleInfo info = cloudBundle(fileSize, fileId, fileName);
        info.messageType = MessageType.CLOUD_IMAGE;
        return info;
    }

    /**
     * Share of a cloud-drive file by its file id.
     */
    public static NSSendToIMBundleInfo cloudFileBundle(long fileSize, String fileId, String fileName) {
        NSSendToIMBundleInfo info = cloudBundle(fileSize, fileId, fileName);
        info.messageType = MessageType.CLOUD_FILE;
        return info;
    }

    /**
     * Shared by both cloud factories. It sets no messageType, and each caller must set one.
     */
    private static NSSendToIMBundleInfo cloudBundle(long fileSize, String fileId, String fileName) {
        NSSendToIMBundleInfo info = new NSSendToIMBundleInfo();
        // Size and id are stored unchecked; 0, negative or null values pass through unchanged.
        info.cloudFileSize = fileSize;
        info.cloudFileId = fileId;
        info.cloudFileName = fileName;
        return info;
    }

    private static List<String> copyOf(List<String> paths) {
        // A copy keeps the bundle Serializable whatever list type the caller passed; null stays null.
        return paths == null ? null : new ArrayList<String>(paths);
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getFilePaths() {
        // Returns the bundle's own list, so changes made through it alter what will be sent.
        return filePaths;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public long getCloudFileSize() {
        return cloudFileSize;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }

    public List<NSIMCommNormalMessage> getImMessages() {
        return imMessages;
    }

    public boolean isOpenChatAfterSend() {
        return openChatAfterSend;
    }
}
