package com.obvivex.appnest.imsdk.store.content;

/**
 * Content of a cloud-document image message: the cloud file id, name and size, as a file message's.
 */
public class NSCloudImageContent extends NSCloudfileContent {

    public static NSCloudImageContent parseContent(String content) {
        // Same fields and format as a cloud file message; only the returned type differs.
        return parseInto(new NSCloudImageContent(), content);
    }
}
